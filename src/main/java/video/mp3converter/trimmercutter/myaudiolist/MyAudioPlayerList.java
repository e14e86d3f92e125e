/*
 * Shows details of one saved audio file and lets the user play, share or delete it. onCreate reads
 * the file path from the launching intent into videoPath, fills the info views from the file, its
 * metadata and its tracks, and hands the path to the embedded player. Delete runs after a
 * confirmation dialog: findAudioUri resolves the path to a media-store URI, then deleteFile
 * removes the file and returns to the home screen. When the system refuses the delete, deleteFile
 * asks for user consent through the launcher registered at construction. Back and the close button
 * both open a two-button dialog instead of leaving the screen.
 */
package video.mp3converter.trimmercutter.myaudiolist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import base.BaseActivity;

import common.ClickThrottle;

import dialoglisteners.CancelClickListener;
import dialoglisteners.SaveClickListener;

import tasks.BackgroundExecutor;
import tasks.BackgroundTasks;

import fileutils.FileSizeFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import resultcallbacks.DeleteRequestCallback;

import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.VidHomeAct;
import video.mp3converter.trimmercutter.player.AudioListObserver;
import video.mp3converter.trimmercutter.player.AudioPlayerView;

public class MyAudioPlayerList extends BaseActivity implements View.OnClickListener {
    /**
     * Absolute path of the shown file, taken from the "video_path" intent extra; the info views,
     * the player, sharing and both delete routes read it.
     */
    public String videoPath;
    public ImageButton closeButton, deleteButton, shareButton;
    public TextView filePathText;
    /**
     * Launches the system consent prompt that deleteFile builds when a direct delete throws; the
     * result goes to the DeleteRequestCallback given at registration.
     */
    public final ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher;
    public AudioPlayerView audioPlayer;
    public TextView fileNameText,formatText;
    public TextView fileSizeText, lengthText,sizeText;
    public FrameLayout adContainer;

    public MyAudioPlayerList() {
        ActivityResultContracts.StartIntentSenderForResult contract = new ActivityResultContracts.StartIntentSenderForResult();
        // Created during construction, so the launcher already exists before any delete can call
        // it.
        this.intentSenderLauncher = registerForResult(new DeleteRequestCallback(this), contract);
    }


    /**
     * Looks up the media-store row whose DATA column equals the path and builds a URI from its id.
     * When the query returns null or matches nothing, audioId stays 0.
     */
    public static Uri findAudioUri(MyAudioPlayerList myAudioPlayerList, Uri uri, MyAudioPlayerList myAudioPlayer) {
        String filePath = uri.getPath();
        long audioId = 0;
        String[] projection = {MediaStore.Audio.Media._ID};
        ContentResolver contentResolver = myAudioPlayer.getContentResolver();
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArgs = {filePath};
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            // With several matching rows, the first row's id is taken.
            cursor.moveToFirst();
            audioId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf((int) audioId));
    }


    /**
     * Formats milliseconds as HH:MM:SS. For 3725000 ms: hours = 1, total minutes = 62, seconds =
     * (3725000 - 3720000) / 1000 = 5, and 62 % 60 = 2, giving "01:02:05".
     */
    public static String formatDuration(int duration) {
        int hours = duration / (1000 * 60 * 60);
        int minutes = duration / (1000 * 60);
        // Seconds are what remains after the total minutes are taken out, so for a non-negative
        // duration they fall in 0-59.
        int seconds = (duration - minutes * 60 * 1000) / 1000;
        // Hours are not wrapped, so 100 hours or more prints three digits.
        String hourStr = hours < 10 ? "0" + hours : String.valueOf(hours);
        String minuteStr = minutes % 60 < 10 ? "0" + minutes % 60 : String.valueOf(minutes % 60);
        String secondStr = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
        // Construct the formatted time string
        String formattedTime = hourStr + ":" + minuteStr + ":" + secondStr;
        return formattedTime;
    }

    /**
     * Returns the audio bitrate in kb/s by scanning every track, and the last audio track that
     * declares KEY_BIT_RATE wins. If no audio track declares it, or setDataSource throws
     * IOException, the 128000 default yields 128.
     */
    public final int getBitrateKbps(String audioFilePath) {
        int defaultBitrate = 128000;
        int bitrate = defaultBitrate;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(audioFilePath);
            int trackCount = extractor.getTrackCount();

            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                MediaFormat format = extractor.getTrackFormat(trackIndex);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (mime.startsWith("audio/")) {
                    if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                        Log.e("==audio bit rate", "===" + bitrate);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the extractor's native resources are freed either
            // way.
            extractor.release();
        }
        // Integer division truncates: 320000 gives 320 and 127999 gives 127.
        return bitrate / 1000; // Convert to Kbps
    }


    /**
     * Tries a plain delete first. If the system refuses by throwing, the exception is turned into
     * a consent prompt sent through launcher.
     */
    public final void deleteFile(ActivityResultLauncher<IntentSenderRequest> launcher, Uri uri, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // A file the media store holds no row for (its URI then ends in "/0") is deleted
            // directly; the screen leaves only once the file is gone.
            if (contentResolver.delete(uri, null, null) == 0 && !new File(videoPath).delete()) {
                deleteFailed();
                return;
            }
            // CLEAR_TOP reuses a home activity already on the back stack and closes the screens
            // above it. This screen then finishes because its file is gone.
            Intent intent = new Intent(this, VidHomeAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        } catch (Exception e) {
            PendingIntent pendingIntent = null;
            // On Android 11 and later, any exception from delete leads to a delete request for the
            // URI. The request shows the system dialog where the user approves removal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                List<Uri> uris = new ArrayList<>();
                uris.add(uri);
                pendingIntent = MediaStore.createDeleteRequest(contentResolver, uris);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                pendingIntent = ((RecoverableSecurityException) e).getUserAction().getActionIntent();
            }
            if (pendingIntent != null) {
                IntentSender intentSender = pendingIntent.getIntentSender();
                IntentSenderRequest intentSenderRequest = new IntentSenderRequest.Builder(intentSender).build();
                launcher.launch(intentSenderRequest);
            }
        }
    }


    /**
     * Back does not leave the screen, because super is never called. The rate-us dialog's Cancel
     * and Save listeners decide what happens next.
     */
    @Override
    public final void onBackPressed() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_rate_us_emoji);
        // Not cancelable, so back presses and outside taps cannot dismiss it; only its two buttons
        // can.
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Screens at least 720 px wide get a fixed 320 dp dialog, which is 640 px at density 2.0.
        // Narrower screens use the full width.
        if (width >= 720) {
            lp.width = (int) (320 * Resources.getSystem().getDisplayMetrics().density);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);

        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) dialog.findViewById(R.id.tvSave);
        tvCancel.setOnClickListener(new CancelClickListener(this, dialog));
        tvSave.setOnClickListener(new SaveClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Routes the three toolbar buttons. Delete and share return early when ClickThrottle.isFast
     * reports true for this screen's key.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view == this.closeButton) {
            // Close gets the same behaviour as back by calling onBackPressed directly.
            onBackPressed();
        } else if (view == this.deleteButton) {
            if (ClickThrottle.isFast("MyAudioPlayerList")) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
            builder.setMessage("Are you sure you want to delete this video permanently ?");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Playback is stopped on the main thread, where this callback runs, before the
                    // background delete is queued.
                    audioPlayer.stop();
                    try {
                        // The outer executor task only hands a second runnable to
                        // BackgroundTasks.execute, and the file work happens in that inner
                        // runnable.
                        BackgroundExecutor.executor.execute(new Runnable() {
                            @Override
                            public final void run() {
                                BackgroundTasks.execute(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // The existence check and delete run off the main thread.
                                        // A failed lookup or delete tells the user.
                                        if (new File(videoPath).exists()) {
                                            try {
                                                // Uri.parse on a plain path gives a URI whose
                                                // getPath() returns that path again, and
                                                // findAudioUri matches it against DATA.
                                                deleteFile(intentSenderLauncher, findAudioUri(MyAudioPlayerList.this, Uri.parse(videoPath), MyAudioPlayerList.this), MyAudioPlayerList.this);
                                            } catch (Exception e) {
                                                deleteFailed();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            });
            // Cancel only closes the dialog and leaves the file in place.
            builder.setNegativeButton("Cancel", new video.mp3converter.trimmercutter.myaudiolist.DismissDialogListener());
            Dialog dialog = builder.create();
            // Not cancelable, so the user must choose OK or Cancel.
            dialog.setCancelable(false);
            dialog.show();
        } else if (view == this.shareButton) {
            if (ClickThrottle.isFast("MyAudioPlayerList")) {
                return;
            }
            File mediaFile = new File(this.videoPath);
            // The authority must match a FileProvider declared for the app, and the file must sit
            // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this, "video.mp3converter.trimmercutter.provider", mediaFile);
            try {
                String sharingText = getResources().getString(R.string.app_name) + " App Create Your Audio By - https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("audio/*");
                shareIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
                shareIntent.putExtra("android.intent.extra.TEXT", sharingText);
                shareIntent.putExtra("android.intent.extra.STREAM", uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // Lets the receiving app read the content URI, since it gets a URI rather than the
                // file path.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lets the user pick the target app, and any failure to start it is
                // swallowed by the empty catch.
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity; redirectTask uses it to
     * clear its own pending posts.
     */
    public Handler handler=new Handler();

    /**
     * When run, cancels any further pending posts of itself and returns to the home screen the
     * same way a successful delete does.
     */
    public Runnable redirectTask=new Runnable() {

        @Override
        public void run() {
            Handler handler=MyAudioPlayerList.this.handler;
            handler.removeCallbacks(redirectTask);
            Intent intent=new Intent(MyAudioPlayerList.this, VidHomeAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    };




    /**
     * Builds the screen from the "video_path" extra, which must be present, because a null path
     * makes new File(...) throw NullPointerException.
     */
    @Override
    public final void onCreate( Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.my_audio_list);
        Log.e( "My Created Player", "=My Created Player=");

        // AudioListObserver's shared instance receives this activity's lifecycle events.
        getLifecycle().addObserver(AudioListObserver.getInstance());
        adContainer = findViewById(R.id.fl_adplaceholder);
        adContainer.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.gallery_title)).setText("Share");
        this.closeButton = (ImageButton) findViewById(R.id.gallery_closeBtn);
        this.closeButton.setOnClickListener(this);
        this.deleteButton = (ImageButton) findViewById(R.id.gallery_deletebtn);
        this.deleteButton.setOnClickListener(this);
        this.filePathText = (TextView) findViewById(R.id.videofilepath);
        this.shareButton = (ImageButton) findViewById(R.id.gallery_sharebtn);
        this.shareButton.setOnClickListener(this);
        this.videoPath = getIntent().getStringExtra("video_path");
        Log.e("file==", "==" + this.videoPath);
        this.filePathText.setText("Saved to: " + this.videoPath);
        this.fileNameText = (TextView) findViewById(R.id.file_name);
        File file = new File(this.videoPath);
        this.fileNameText.setText(file.getName());
        this.fileSizeText = (TextView) findViewById(R.id.file_size);
        AudioPlayerView audioPlayerView = (AudioPlayerView) findViewById(R.id.audio_player);
        this.audioPlayer = audioPlayerView;
        // The player gets the raw file path parsed as a URI, not a media-store content URI.
        audioPlayerView.setAudioTarget(Uri.parse(this.videoPath));
        ((TextView) findViewById(R.id.txt_location)).setText(this.videoPath);
        this.sizeText = (TextView) findViewById(R.id.txt_size);
        // The same formatted size fills both txt_size and file_size.
        this.sizeText.setText("" + FileSizeFormatter.format(new File(videoPath)));

        this.fileSizeText.setText("" + FileSizeFormatter.format(new File(videoPath)));

        this.formatText = (TextView) findViewById(R.id.txt_format);
        this.formatText.setText(getFormat(videoPath));
        this.lengthText = (TextView) findViewById(R.id.txt_length);
        TextView textView = (TextView) findViewById(R.id.file_bitrate);
        // The bitrate is read before the metadata retriever opens the file, so it shows even when
        // the duration read below fails.
        textView.setText(getBitrateKbps(this.videoPath) + " Kb/s");
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(this.videoPath);
            // extractMetadata returns null when no duration is stored. parseLong then throws, and
            // the catch leaves the length and resolution views untouched.
            long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mediaMetadataRetriever.release();
            this.lengthText.setText(formatDuration((int) duration));
            TextView textView2 = (TextView) findViewById(R.id.txt_resolution);
            // txt_resolution also shows the bitrate, which a second extractor pass measures again.
            textView2.setText(getBitrateKbps(this.videoPath) + " Kb/s");
        } catch (Exception e) {
            try {
                // release is declared to throw IOException, so it needs its own try.
                mediaMetadataRetriever.release();
            } catch (IOException ignored) {
            }
        }

    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }


    @Override
    public final void onPause() {
        super.onPause();
    }
    @Override
    public final void onResume() {
        super.onResume();
    }


    // Returns the file's extension including the dot, or "" if it cannot be read
    private String getFormat(String videoPath) {
        File file = new File(videoPath);
        String fileName = null;
        String extension = "";
        try {
            if (file.exists()) {
                fileName = file.getName();
                // For "/sdcard/Music/song.mp3" this gives ".mp3". For a name without a dot,
                // lastIndexOf returns -1 and substring(-1) throws, so the catch keeps "". A
                // missing file also yields "".
                extension = fileName.substring(fileName.lastIndexOf("."));
            }
        } catch (Exception ignored) {
        }
        return extension;
    }
}
