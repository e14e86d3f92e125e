/*
 * Shows one audio file given by the "video_path" extra: its name, location, size, extension,
 * bitrate and length, with playback through AudioPlayerView. Its buttons close, share and delete
 * the file. Share wraps the file in a FileProvider content URI and opens a chooser. Delete asks
 * for confirmation, then hands off through BackgroundExecutor and BackgroundTasks. findMediaUri
 * maps the path to its media-store URI, and deleteAudio removes it. When direct removal throws,
 * deleteAudio asks the system for user confirmation through deleteRequestLauncher, whose result
 * goes to AudioPlayerDeleteResultCallback. A successful delete returns to the MyAudio list.
 */
package video.mp3converter.trimmercutter.myaudiolist;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import b8.AudioPlayerDeleteResultCallback;

import base.BaseActivity;

import common.ClickThrottle;

import fileutils.FileSizeFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import tasks.BackgroundExecutor;
import tasks.BackgroundTasks;

import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.myaudio.MyAudio;
import video.mp3converter.trimmercutter.player.AudioListObserver;
import video.mp3converter.trimmercutter.player.AudioPlayerView;

public class MyAudioPlayer extends BaseActivity implements View.OnClickListener  {

    public static final int DEFAULT_POSITION = 0;
    public String videoPath;
    public ImageButton closeButton, deleteButton, shareButton;
    public TextView filePathText;
    public TextView sizeText;
    public TextView formatText;
    public TextView lengthText;

    public AudioPlayerView audioPlayerView;
    public TextView fileNameText;
    public TextView fileSizeText;
    public FrameLayout adPlaceholder;

    public Handler handler = new Handler();

    /**
     * Returns to a fresh MyAudio list: CLEAR_TOP drops activities above an existing MyAudio, and
     * finish closes this screen. removeCallbacks first drops any other pending post of this
     * runnable.
     */
    public Runnable returnToListRunnable = new Runnable() {
        public void run() {
            handler.removeCallbacks(returnToListRunnable);
            Intent newIntent = new Intent(MyAudioPlayer.this, MyAudio.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newIntent);
            finish();
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_audio_list);
        Log.e("My Video Player", "=My Video Player ....33=");

        // AudioListObserver is registered to receive this activity's lifecycle events.
        getLifecycle().addObserver(AudioListObserver.getInstance());

        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        adPlaceholder.setVisibility(View.GONE);

        TextView title = (TextView) findViewById(R.id.gallery_title);
        title.setText("Share");

        closeButton = (ImageButton) findViewById(R.id.gallery_closeBtn);
        closeButton.setOnClickListener(this);
        deleteButton = (ImageButton) findViewById(R.id.gallery_deletebtn);
        deleteButton.setOnClickListener(this);
        filePathText = (TextView) findViewById(R.id.videofilepath);
        shareButton = (ImageButton) findViewById(R.id.gallery_sharebtn);
        shareButton.setOnClickListener(this);

        // Every view below is filled from this path; the name, location and size are read straight
        // from the file at it.
        videoPath = getIntent().getStringExtra("video_path");
        Log.e("file==", "==" + videoPath);
        filePathText.setText("Saved to: " + videoPath);

        fileNameText = (TextView) findViewById(R.id.file_name);
        File file = new File(videoPath);
        fileNameText.setText(file.getName());


        fileSizeText = (TextView) findViewById(R.id.file_size);
        audioPlayerView = (AudioPlayerView) findViewById(R.id.audio_player);
        audioPlayerView.setAudioTarget(Uri.parse(videoPath));

        TextView locationText = (TextView) findViewById(R.id.txt_location);
        locationText.setText(videoPath);
        sizeText = (TextView) findViewById(R.id.txt_size);
        sizeText.setText(FileSizeFormatter.format(new File(videoPath)));
        fileSizeText.setText(FileSizeFormatter.format(new File(videoPath)));

        formatText = (TextView) findViewById(R.id.txt_format);
        String fileType = "";
        // The extension is the text from the last dot, e.g. "song.mp3" gives ".mp3". A name with
        // no dot makes substring(-1) throw, which leaves the format text empty, as a missing file
        // also does.
        try {
            File getFile = new File(videoPath);
            if (getFile.exists()) {
                String name = getFile.getName();
                int x = name.lastIndexOf(".");
                fileType = name.substring(x);
            }
        } catch (Exception e) {

        }
        formatText.setText(fileType);


        lengthText = (TextView) findViewById(R.id.txt_length);


        // getAudioBitrate opens the file with a new MediaExtractor on each call, and it is called
        // up to three times in onCreate.
        Log.e("==audio bitrate", "==" + getAudioBitrate(videoPath));

        TextView audioResolutionText = (TextView) findViewById(R.id.file_bitrate);
        audioResolutionText.setText(getAudioBitrate(videoPath) + " Kb/s");

        // The length comes from the file's duration metadata. If that is missing or can't be
        // parsed, the catch releases the retriever, and the length and txt_resolution texts stay
        // unset.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
            String getDuration = formatDuration((int) duration);
            lengthText.setText(getDuration);

            TextView audioResolutionText2 = (TextView) findViewById(R.id.txt_resolution);
            audioResolutionText2.setText(getAudioBitrate(videoPath) + " Kb/s");

        } catch (Exception ex) {
            try {
                retriever.release();
            } catch (IOException e) {
            }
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
        // Playback is stopped before the activity finishes; super.onBackPressed is not called, and
        // finish does the closing.
        audioPlayerView.stop();
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View v) {
        if (v == closeButton) {
            onBackPressed();
        } else if (v == deleteButton) {
            // A click ClickThrottle reports as too fast under the key "MyAudioPlayer" is ignored,
            // here and for share.
            if(ClickThrottle.isFast("MyAudioPlayer")) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(MyAudioPlayer.this, R.style.AppDialogTheme);
            builder.setMessage("Are you sure you want to delete this video permanently ?");
            builder.setPositiveButton("OK", new DeleteOKListener());
            builder.setNegativeButton("Cancel", new DeleteCancelListener());
            AlertDialog alert = builder.create();
            // Not cancelable, so the user must answer with OK or Cancel.
            alert.setCancelable(false);
            alert.show();
        } else if (v == shareButton) {
            if(ClickThrottle.isFast("MyAudioPlayer")) {
                return;
            }
            File file = new File(videoPath);
            // FileProvider turns the file path into a content URI, which the receiving app opens
            // under the read grant added below.
            Uri uri = FileProvider.getUriForFile(this, "video.mp3converter.trimmercutter.provider", file);
            try {
                String shareBody = getResources().getString(R.string.app_name) + " App Create Your Audio By - https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The read grant lets the receiving app open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.share)));


            } catch (Exception e) {
            }
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss the same way MyAudio's loader does. 65000 gives 1 total
     * minute, 0 hours and (65000 - 60000)/1000 = 5 seconds, so "00:01:05". Hours are not capped,
     * so 360000000 ms prints "100:00:00".
     */
    public static String formatDuration(int duration) {
        String durationString = "";
        int totalMinutes = duration / 60000;
        int totalHours = totalMinutes / 60;
        int seconds = (duration - totalMinutes * 60 * 1000) / 1000;
        durationString = durationString + (totalHours < 10 ? "0" : "") + totalHours + ":" +
                (totalMinutes % 60 < 10 ? "0" : "") + totalMinutes % 60 + ":";
        if (seconds < 10) {
            durationString = durationString + "0" + seconds;
        } else {
            durationString = durationString + seconds;
        }
        return durationString;
    }

    /**
     * Returns in kb/s the bitrate of the last audio track that declares KEY_BIT_RATE. With no such
     * track, or when the file cannot be opened, the 128000 default gives 128. E.g. 192500 bit/s
     * yields 192, as integer division drops the remainder.
     */
    public final int getAudioBitrate(String videoPath) {
        int bitRate = 128000;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoPath);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                        Log.e("==audio bit rate", "===" + bitRate);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Released in finally, so the extractor is freed whether or not the file could be
            // read.
            extractor.release();
        }
        return bitRate / 1000;
    }


    /**
     * Final, so it is assigned in the constructor, before onCreate runs. deleteAudio launches the
     * system delete confirmation through it, and AudioPlayerDeleteResultCallback receives the
     * outcome.
     */
    public final ActivityResultLauncher<IntentSenderRequest> deleteRequestLauncher;

    public MyAudioPlayer() {
        ActivityResultContracts.StartIntentSenderForResult contract = new ActivityResultContracts.StartIntentSenderForResult();
        deleteRequestLauncher = registerForResult(new AudioPlayerDeleteResultCallback(this), contract);
    }

    /**
     * Runs when OK is pressed. It stops playback, then hands the deletion to
     * BackgroundExecutor.executor, whose runnable submits it again through
     * BackgroundTasks.execute.
     */
    private class DeleteOKListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialogInterface, int i){
            dialogInterface.dismiss();
            audioPlayerView.stop();
            try{

                Runnable deletingRunnable = new Runnable()
                {
                    @Override
                    public void run() {
                        BackgroundTasks.execute(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(videoPath);
                                // If the path no longer exists, the OK press does nothing further.
                                if (file.exists()) {
                                    try {
                                        Uri mediaUri = findMediaUri(MyAudioPlayer.this, Uri.parse(videoPath), MyAudioPlayer.this);
                                        // A failed lookup or delete leaves this screen as it
                                        // is and tells the user.
                                        deleteAudio(deleteRequestLauncher, mediaUri, MyAudioPlayer.this);
                                    } catch (Exception e) {
                                        deleteFailed();
                                    }
                                }
                            }
                        });

                    }
                };

                BackgroundExecutor.executor.execute(deletingRunnable);

            }catch (Exception e){
            }

        }
    }


    /**
     * The file fallback deletes videoPath, not uri, so the uri argument drives only the
     * media-store delete and the system confirmation request.
     */
    public final void deleteAudio(ActivityResultLauncher<IntentSenderRequest> launcher, Uri uri, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        try{
            // A file the media store holds no row for (its URI then ends in "/0") is deleted
            // directly; the screen leaves only once the file is gone.
            if (contentResolver.delete(uri, null, null) == 0 && !new File(videoPath).delete()) {
                deleteFailed();
                return;
            }
            Intent newIntent = new Intent(this, MyAudio.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newIntent);
            finish();
        }catch (Exception e){
            // Direct deletion was refused; ask the user to confirm it through the system
            PendingIntent launchIntent = null;
            // On Android 11 and later, createDeleteRequest builds a confirmation intent for the
            // URI. On Android 10 only a RecoverableSecurityException carries one. Otherwise
            // launchIntent stays null and nothing is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<Uri> uriList = new ArrayList<>();
                uriList.add(uri);
                launchIntent = MediaStore.createDeleteRequest(contentResolver, uriList);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                launchIntent = ((RecoverableSecurityException) e).getUserAction().getActionIntent();
            }
            if (launchIntent != null) {
                IntentSender sender = launchIntent.getIntentSender();
                IntentSenderRequest senderRequest = new IntentSenderRequest.Builder(sender).build();
                // The user's answer arrives in AudioPlayerDeleteResultCallback, not here.
                launcher.launch(senderRequest);
            }
        }
    }


    /**
     * Looks up the media-store _ID of the audio row whose DATA equals the URI's path, and appends
     * it to the audio collection URI, e.g. ID 42 gives EXTERNAL_CONTENT_URI followed by "/42".
     */
    public static Uri findMediaUri(MyAudioPlayer deleteHelper, Uri uri, MyAudioPlayer mainActivity) {
        String[] projection = {MediaStore.Audio.Media._ID};
        Cursor cursor = mainActivity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + "=?", new String[]{uri.getPath()}, null);
        long mediaId = 0;
        if (cursor != null && cursor.getCount() > 0) {
            // When several rows share the path, only the first one's ID is used.
            cursor.moveToFirst();
            mediaId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf((int) mediaId));
    }
}
