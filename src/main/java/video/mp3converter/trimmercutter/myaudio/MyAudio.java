/*
 * Lists audio files whose media-store path contains the app's folder name, and opens the tapped
 * one in MyAudioPlayer. onCreate wires the empty audioList into a VideoListAdapter and starts
 * AudioLoaderTask. The task shows a blocking progress dialog and queries the media store in
 * doInBackground. It reads each file's length with MediaUtils and formats it as hh:mm:ss, keeping
 * only files longer than zero. On completion it appends the rows to audioList and refreshes the
 * adapter. onDestroy cancels a running load and dismisses its dialog.
 */
package video.mp3converter.trimmercutter.myaudio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import common.ClickThrottle;
import media.MediaFileInfo;
import media.MediaUtils;
import videolist.VideoItem;
import videolist.VideoListAdapter;
import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.myaudiolist.MyAudioPlayer;
import video.mp3converter.trimmercutter.selectvideo.VideoTouchListener;

public class MyAudio extends Activity implements View.OnClickListener {

    /**
     * Backs the adapter and stays empty until AudioLoaderTask's onPostExecute appends the loaded
     * items; item taps look positions up here.
     */
    public ArrayList audioList = new ArrayList();
    public RecyclerView recyclerView;
    public static final int DEFAULT_POSITION = 0;
    public VideoListAdapter adapter;
    public AudioLoaderTask audioLoaderTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_audio_activity);

        ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter is built on audioList, which onPostExecute later fills before calling
        // refresh.
        adapter = new VideoListAdapter(audioList);
        if (audioList.size() >= 0) {
            audioList.clear();
        }
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyAudio.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(MyAudio.this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        try {
            // The load runs as an AsyncTask, which must be executed from the UI thread, as
            // onCreate is.
            audioLoaderTask = new AudioLoaderTask();
            audioLoaderTask.execute();
        } catch (Exception e) {
        }

        recyclerView.addOnItemTouchListener(new VideoTouchListener(getApplicationContext(), recyclerView, new VideoTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap that ClickThrottle reports as too fast under the key "MyAudio" is ignored.
                if(ClickThrottle.isFast("MyAudio")){
                    return;
                }
                VideoItem item = (VideoItem) audioList.get(position);
                Intent newIntent = new Intent(MyAudio.this, MyAudioPlayer.class);
                // MyAudioPlayer reads the file path back from the "video_path" extra.
                newIntent.putExtra("video_path", item.path);
                startActivity(newIntent);
            }

            @Override
            public void onItemLongPress() {

            }
        }));
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A load still running is dropped with its dialog, so neither outlives the screen.
        if (audioLoaderTask != null && audioLoaderTask.progressDialog != null) {
            // cancel(false) lets doInBackground run on, but AsyncTask then calls onCancelled
            // instead of onPostExecute, so audioList and the adapter are not touched after
            // destroy.
            audioLoaderTask.cancel(false);
            audioLoaderTask.progressDialog.dismiss();
        }
    }

    /**
     * Works in three phases: onPreExecute shows the dialog on the UI thread, doInBackground fills
     * found on a worker thread, and onPostExecute hands found over on the UI thread.
     */
    public final class AudioLoaderTask extends AsyncTask<Void, Void, Boolean> {
        public Cursor cursor = null;
        public ProgressDialog progressDialog = null;
        // Rows are gathered here off the UI thread and handed to the adapter's list in onPostExecute.
        public ArrayList found = new ArrayList();

        @Override
        public final void onPreExecute() {
            progressDialog = new ProgressDialog(MyAudio.this);
            progressDialog.setMessage("Loading Audio Files...");
            // Not cancelable, so the list stays covered until the load completes or the activity
            // is destroyed.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public final Boolean doInBackground(Void... voids) {
            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.Media.DATE_ADDED};
            String appFolder = getResources().getString(R.string.app_folder_name);
            // Only rows whose DATA path contains the app folder name match the LIKE pattern, and
            // they come back in descending _ID order.
            cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + " like ? ", new String[]{"%" + appFolder + "%"}, MediaStore.Audio.Media._ID + " DESC");
            // An empty result skips the loop, so the task ends with found empty and the list stays
            // blank.
            if (cursor.moveToFirst()) {
                do {
                    int nameCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                    String name = cursor.getString(nameCol);
                    int pathCol = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    String path = cursor.getString(pathCol);
                    int durationCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                    long duration = (long) cursor.getLong(durationCol);

                    int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                    int sizeIndex2 = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                    cursor.getInt(sizeIndex2);
                    cursor.getInt(sizeIndex);
                    Log.e("===Size of datat", "==" + duration);

                    // The duration shown is read from the file itself, not from the media store;
                    // a file it cannot be read from counts as 0 and is left out below.
                    MediaFileInfo info = MediaUtils.getMediaFileInfo(path);
                    duration = info == null ? 0 : info.duration;

                    // Milliseconds are split into fields: 3725000 ms gives 3725 s, 62 total
                    // minutes and 1 hour, and seconds = (3725000 - 62*60000)/1000 = 5, so the text
                    // is "01:02:05".
                    int totalDuration = (int) duration;

                    int totalSeconds = totalDuration / 1000;

                    int totalminutes = totalSeconds / 60;

                    int totalhours = totalminutes / 60;

                    String dursec = "";
                    int seconds = (totalDuration - totalminutes * 60 * 1000) / 1000;

                    // Hours and minutes get a leading zero below 10; minutes wrap at 60 through %
                    // 60, while hours do not wrap.
                    dursec = dursec + (totalhours < 10 ? "0" : "") + totalhours + ":" +
                            (totalminutes % 60 < 10 ? "0" : "") + totalminutes % 60 + ":";       //append the minutes and hours
                    if (seconds < 10) {
                        dursec = dursec + "0" + seconds;   //append the seconds
                    } else {
                        dursec = dursec + seconds;   //append the seconds
                    }

                    Log.e("File Path ****", "==" + path);
                    Log.e("Size Path ****", "==" + dursec);

                    // Zero-length results are not listed, and that includes files MediaUtils could
                    // not read.
                    if (duration > 0) {

                        VideoItem item = new VideoItem(name, path, dursec);
                        found.add(item);
                    }

                } while (cursor.moveToNext());
            }
            return true;
        }

        @Override
        public final void onPostExecute(Boolean success) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Items are appended, and because onCreate cleared audioList, it holds only this
            // load's rows.
            audioList.addAll(found);
            adapter.refresh();
        }
    }


}
