/*
 * Lists device videos and opens the chosen one in a cutter screen. onCreate wires a RecyclerView
 * to a VideoListAdapter backed by videoList, then starts VideoLoadTask. The task queries
 * MediaStore for videos whose path does not contain the app folder name, ordered by date taken
 * descending. It formats each duration as hh:mm:ss and keeps only rows with a positive size.
 * onPostExecute appends those rows and refreshes the adapter. A tap on a row opens CutterMP3 or
 * VidCutter depending on MediaTypeResolver. The gallery button opens VidOpenGallery when
 * read-storage permission is granted and shows a toast otherwise.
 */
package video.mp3converter.trimmercutter.selectvideo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ClickThrottle;

import videolist.VideoItem;
import videolist.VideoListAdapter;

import java.io.File;
import java.util.ArrayList;

import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.cutteraudio.CutterMP3;
import video.mp3converter.trimmercutter.cutteraudio.VidCutter;

import gallery.MediaTypeResolver;
import gallery.PermissionChecker;
import gallery.ToastCompat;

public class VidVideoSelect extends Activity implements View.OnClickListener {

    public static final int DEFAULT_POSITION;

    public RecyclerView recyclerView;

    public VideoListAdapter videoAdapter;

    public Button galleryButton;

    /**
     * Backing list shared with videoAdapter. It is cleared in onCreate, filled only in
     * onPostExecute, and read by adapter position in onItemClick.
     */
    public ArrayList<VideoItem> videoList = new ArrayList<>();

    /**
     * Kept so onDestroy can cancel the load and dismiss its dialog.
     */
    public VideoLoadTask videoLoadTask;

    /**
     * Loads the video list off the UI thread. The progress dialog cannot be cancelled and stays up
     * until onPostExecute, or until the screen is destroyed.
     */
    public final class VideoLoadTask extends AsyncTask<Void, Void, Boolean> {

        public Cursor cursor = null;

        public ProgressDialog progressDialog = null;

        // Rows are gathered here off the UI thread and handed to videoList in onPostExecute.
        public ArrayList<VideoItem> found = new ArrayList<>();

        @Override
        public final Boolean doInBackground(Void... voids) {
            String[] projection = {"_id", "_data", "_display_name", "_size", "duration", "date_added"};
            String appFolder = getResources().getString(R.string.app_folder_name);
            // managedQuery leaves the cursor to the activity to manage, so it is not closed here.
            // The selection drops every row whose _data path contains the app folder name
            // anywhere.
            cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data not like ? ", new String[]{"%" + appFolder + "%"}, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
            // An empty result skips the loop, and the task still returns true with nothing found.
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    int duration = (int) cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                    // Duration is in milliseconds. For 3725000 ms, hours is 1, minutes is 62
                    // (printed mod 60 as 02) and seconds is (3725000 - 3720000) / 1000 = 5, giving
                    // 01:02:05. Hours are not wrapped, so 100 h or more prints three digits.
                    int hours = duration / 3600000;
                    int minutes = duration / 60000;
                    int seconds = (duration - minutes * 60 * 1000) / 1000;
                    StringBuilder sb = new StringBuilder();
                    sb.append(hours < 10 ? "0" : "");
                    sb.append(hours);
                    sb.append(":");
                    sb.append(minutes % 60 < 10 ? "0" : "");
                    sb.append(minutes % 60);
                    sb.append(":");
                    String builder = sb.toString();
                    // Seconds are padded by hand, giving the last field of hh:mm:ss, e.g. 5
                    // becomes 05.
                    String timeString = seconds < 10 ? builder + "0" + seconds : builder + seconds;
                    String sign = "";
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                    File file = new File(path);

                    // Rows whose MediaStore size is 0 or less are skipped entirely. The size text
                    // below is based on File.length of the path, not on this column.
                    if (size > 0) {
                        long length = file.length();
                        if (length < 0L) {
                            sign = "-";
                        }
                        long bytes;
                        // Math.abs(Long.MIN_VALUE) is still negative, so that one value is mapped
                        // to Long.MAX_VALUE.
                        if (length == Long.MIN_VALUE) {
                            bytes = Long.MAX_VALUE;
                        } else {
                            bytes = Math.abs(length);
                        }
                        // readable file size; the text is built but not used
                        if (bytes >= 1000L) {
                            if (bytes < 999950L) {
                                String.format("%s%.1f kB", sign, bytes / 1000.0);
                            } else {
                                long kilo = bytes / 1000L;
                                if (kilo < 999950L) {
                                    String.format("%s%.1f MB", sign, kilo / 1000.0);
                                } else {
                                    long mega = kilo / 1000L;
                                    if (mega < 999950L) {
                                        String.format("%s%.1f GB", sign, mega / 1000.0);
                                    } else {
                                        long giga = mega / 1000L;
                                        if (giga < 999950L) {
                                            String.format("%s%.1f TB", sign, giga / 1000.0);
                                        } else {
                                            long tera = giga / 1000L;
                                            if (tera < 999950L) {
                                                String.format("%s%.1f PB", sign, tera / 1000.0);
                                            } else {
                                                String.format("%s%.1f EB", sign, tera / 1E06);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The item carries only the name, path and formatted duration.
                        VideoItem videoItem = new VideoItem(name, path, timeString);
                        found.add(videoItem);
                    }
                } while (cursor.moveToNext());
            }
            // The result is ignored by onPostExecute.
            return true;
        }

        @Override
        public final void onPostExecute(Boolean bool) {
            // Runs on the UI thread. The dialog is dismissed only if it is still showing, then the
            // adapter is refreshed so the rows gathered in the background appear.
            Dialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Rows are appended rather than replacing the list; it was cleared in onCreate before
            // the task began.
            videoList.addAll(found);
            videoAdapter.refresh();
        }

        @Override
        public final void onPreExecute() {
            progressDialog = new ProgressDialog(VidVideoSelect.this);
            progressDialog.setMessage("Loading Video...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button's id is handled; clicks from any other view do nothing.
        if (view.getId() != R.id.btn_back) {
            return;
        }
        onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_select_activity);

        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(this);

        this.recyclerView = findViewById(R.id.recycler_view);

        this.videoAdapter = new VideoListAdapter(this.videoList);

        this.galleryButton = findViewById(R.id.btn_gallery);
        this.galleryButton.setSelected(true);

        // size() is never negative, so this clear always runs on each onCreate.
        if (this.videoList.size() >= 0) {
            this.videoList.clear();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        this.recyclerView.setAdapter(this.videoAdapter);

        // Any exception while starting the task is swallowed, and the list then stays empty with
        // no dialog.
        try {
            videoLoadTask = new VideoLoadTask();
            videoLoadTask.execute(new Void[0]);
        } catch (Exception unused) {

        }

        // VideoTouchListener passes the adapter position of the tapped row, which indexes
        // videoList directly.
        recyclerView.addOnItemTouchListener(new VideoTouchListener(getApplicationContext(), this.recyclerView, new VideoTouchListener.ItemClickListener() {

            @Override
            public final void onItemLongPress() {
            }

            @Override
            public final void onItemClick(int i) {
                // Taps that ClickThrottle reports as too fast are dropped before any screen is
                // opened.
                if (ClickThrottle.isFast("VidVideoSelect")) {
                    return;
                }
                VideoItem videoItem = videoList.get(i);
                Log.e("==Point", "==" + MediaTypeResolver.resolve(VidVideoSelect.this));
                // The resolver is called again for each branch, and a value other than 1 or 2
                // opens nothing.
                if (MediaTypeResolver.resolve(VidVideoSelect.this) == 1) {
                    Intent intent = new Intent(VidVideoSelect.this, CutterMP3.class);
                    // Both cutter screens receive the video file path under the extra key path.
                    intent.putExtra("path", videoItem.path);
                    startActivity(intent);
                } else if (MediaTypeResolver.resolve(VidVideoSelect.this) == 2) {
                    Intent intent2 = new Intent(VidVideoSelect.this, VidCutter.class);
                    intent2.putExtra("path", videoItem.path);
                    startActivity(intent2);
                }
            }
        }));


        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // ignore clicks that come within 500 ms of the previous one
                String tag = ClickThrottle.tag;
                long currentTimeMillis = System.currentTimeMillis();
                boolean isFast = currentTimeMillis - ClickThrottle.lastClickTime <= 500L;
                Log.e("a", "log_common_FastClickUtil : " + (currentTimeMillis - ClickThrottle.lastClickTime));
                // lastClickTime is updated even when a click is dropped. After one accepted click,
                // further clicks each 400 ms apart are therefore all dropped until a gap longer
                // than 500 ms.
                ClickThrottle.lastClickTime = currentTimeMillis;
                if (isFast) {
                    return;
                }

                // The toast is created once, stored in ToastCompat, and reused with new text on
                // each refusal, so refusals do not create new toasts.
                if (!PermissionChecker.check(VidVideoSelect.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                    Context context = VidVideoSelect.this;
                    if (ToastCompat.toast == null) {
                        ToastCompat.toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                        // wrap the toast's internal handler on API 25
                        if (Build.VERSION.SDK_INT == 25) {
                            Toast created = ToastCompat.toast;
                            // A failure while wrapping the handler is only printed, and the toast
                            // is still shown.
                            try {
                                Object inner = ToastCompat.innerField.get(created);
                                Handler handler = (Handler) ToastCompat.handlerField.get(inner);
                                ToastCompat.handlerField.set(inner, new ToastCompat.HandlerWrapper(handler));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Toast toast = ToastCompat.toast;
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setText(R.string.no_read_external_storage_permission);
                    ToastCompat.toast.show();
                    return;
                }

                // Writes 0 under key all in the preferences file all. commit is synchronous, so
                // the value is stored before the gallery screen starts.
                SharedPreferences.Editor edit = VidVideoSelect.this.getApplicationContext().getSharedPreferences("all", 0).edit();
                edit.putInt("all", 0);
                edit.commit();

                Intent intent = new Intent(VidVideoSelect.this, VidOpenGallery.class);
                startActivity(intent);
            }
        });

    }

    @Override // android.app.Activity
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
        // A load still running is dropped with its dialog, so neither outlives the screen.
        if (videoLoadTask != null && videoLoadTask.progressDialog != null) {
            videoLoadTask.cancel(false);
            videoLoadTask.progressDialog.dismiss();
        }
    }

    @Override // android.app.Activity
    public final void onPause() {
        super.onPause();
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
    }

    static {
        DEFAULT_POSITION = 0;
    }
}
