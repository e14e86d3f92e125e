/*
 * Plays a saved short video and shows its path, size, extension, duration and resolution, with
 * share, delete and close buttons. videoPath comes from the "video_path" extra in onCreate and
 * feeds every later action, and the player follows the activity's pause, resume and destroy. A
 * confirmed delete goes through BackgroundExecutor and BackgroundTasks to getMediaStoreUri and
 * deleteVideo. deleteVideo either removes the file and returns to MyVideo, or hands a system
 * consent request to deleteRequestLauncher. Back and close just pause playback and finish.
 */
package video.mp3converter.trimmercutter.playvideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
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

import com.dueeeke.videoplayer.player.VideoView;

import base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import listeners.ShortVideoDeleteResultCallback;

import tasks.BackgroundExecutor;
import tasks.BackgroundTasks;

import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.myvideo.MyVideo;

import controller.PlayerController;

public class ShortVideoPlay extends BaseActivity implements View.OnClickListener
{
    public ImageButton closeButton;
    public static final int DEFAULT_FLAG = 0;
    public ImageButton deleteButton;
    public TextView filePathView;
    public TextView formatView;
    public TextView lengthView;
    public VideoView player;

    public ImageButton shareButton;
    public TextView sizeView;
    /**
     * Read from the intent in onCreate, and reused by the info views, share and delete.
     */
    public String videoPath;
    /**
     * Carries the consent request that deleteVideo builds, and its result is delivered to
     * ShortVideoDeleteResultCallback.
     */
    public final ActivityResultLauncher<IntentSenderRequest> deleteRequestLauncher;

    /**
     * Registration happens during construction, before onCreate, so the launcher is ready for the
     * first delete.
     */
    public ShortVideoPlay() {
        ActivityResultContracts.StartIntentSenderForResult contract = new ActivityResultContracts.StartIntentSenderForResult();
        deleteRequestLauncher = registerForResult(new ShortVideoDeleteResultCallback(this), contract);
    }
    /**
     * Returns the external video content URI for the row whose _data equals uri's path, with its
     * _id appended. With no match or a null cursor the id is 0, so a URI is always returned.
     */
    public static Uri getMediaStoreUri(ShortVideoPlay caller, Uri uri, ShortVideoPlay activity) {
        long id;
        String[] projection = {"_id"};
        String[] selectionArgs = {uri.getPath()};

        Cursor query = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data=?", selectionArgs, null);

        if (query != null && query.getCount() > 0) {
            query.moveToFirst();
            id = query.getLong(query.getColumnIndexOrThrow("_id"));
        } else {
            id = 0;
        }

        if (query != null) {
            query.close();
        }
        String idString = String.valueOf((int) id);

        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, idString);
    }

    /**
     * Uses base-1000 units with one decimal place. For example, 2,300 bytes gives exponent 1, 2.3
     * and prefix 'k', shown as "2.3 kB", while anything under 1000 prints as plain bytes.
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1000) {
            return bytes + " B";
        }
        int log = (int) (Math.log(bytes) / Math.log(1000.0d));
        return String.format("%.1f %sB", bytes / Math.pow(1000.0d, log), "kMGTPE".charAt(log - 1) + "");
    }
    /**
     * The resolver delete is tried first and file removal is the fallback. Success reopens MyVideo
     * with NEW_TASK and CLEAR_TOP and finishes, and a double miss calls deleteFailed. An exception
     * skips all of this and goes to the consent branch.
     */
    public final void deleteVideo(ActivityResultLauncher<IntentSenderRequest> deleteRequestLauncher, Uri uri, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // A file the media store holds no row for (its URI then ends in "/0") is deleted
            // directly; the screen leaves only once the file is gone.
            if (contentResolver.delete(uri, null, null) == 0 && !new File(videoPath).delete()) {
                deleteFailed();
                return;
            }
            Intent intent = new Intent(this, MyVideo.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // Without direct delete access, ask the user to confirm the deletion through the system
            PendingIntent pendingIntent;
            // From R on, createDeleteRequest is built for any exception. On Q only a
            // RecoverableSecurityException supplies an action, and older versions get null and end
            // quietly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<Uri> arrayList = new ArrayList<>();
                arrayList.add(uri);
                pendingIntent = MediaStore.createDeleteRequest(contentResolver, arrayList);
            }
            else {
                pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (e instanceof RecoverableSecurityException) ? ((RecoverableSecurityException) e).getUserAction().getActionIntent() : null;
            }
            // The outcome of the system dialog is handled in ShortVideoDeleteResultCallback.
            if (pendingIntent != null) {
                IntentSender intentSender = pendingIntent.getIntentSender();
                deleteRequestLauncher.launch(new IntentSenderRequest.Builder(intentSender).build());
            }
        }
    }

    public Handler handler = new Handler();
    /**
     * Removes its own pending posts from handler before leaving, so it cannot run twice, then
     * returns to MyVideo and finishes.
     */
    public Runnable returnMyVideoTask = new Runnable() {
        @Override
        public final void run() {
            handler.removeCallbacks(returnMyVideoTask);
            Intent intent = new Intent(ShortVideoPlay.this, MyVideo.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ShortVideoPlay.this.startActivity(intent);
            ShortVideoPlay.this.finish();
        }
    };
    public FrameLayout adPlaceholder;

    /**
     * Unlike the rating flow elsewhere, back here only pauses the player and closes the screen.
     */
    @Override
    public final void onBackPressed() {
        VideoView videoView = this.player;
        if (videoView != null) {
            videoView.pause();
        }

        finish();
    }

    /**
     * Compares the clicked view by identity with the buttons set in onCreate; other views do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == this.closeButton) {
            onBackPressed();
        } else if (view == this.deleteButton) {
            // Playback is paused while the user decides, and Cancel leaves it paused.
            VideoView videoView = this.player;
            if (videoView != null) {
                videoView.pause();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
            builder.setMessage("Are you sure you want to delete this video permanently ?");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    try {
                        // BackgroundExecutor.executor runs a task that forwards the real work to
                        // BackgroundTasks.execute. A failure to submit is caught and ignored.
                        Runnable postExecTask = new Runnable() {
                            @Override
                            public final void run() {
                                BackgroundTasks.execute(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // Only a file that still exists is deleted. A lookup or
                                        // delete failure tells the user.
                                        if (new File(ShortVideoPlay.this.videoPath).exists()) {
                                            try {
                                                // The path goes through Uri.parse only so
                                                // getMediaStoreUri can read it back with getPath.
                                                Uri mediaStoreUri = getMediaStoreUri(ShortVideoPlay.this, Uri.parse(videoPath), ShortVideoPlay.this);
                                                deleteVideo(deleteRequestLauncher, mediaStoreUri, ShortVideoPlay.this);
                                            } catch (Exception e) {
                                                deleteFailed();
                                            }
                                        }
                                    }
                                });
                            }
                        };
                        BackgroundExecutor.executor.execute(postExecTask);
                    } catch (Exception e) {
                    }
                }
            });
            // Cancel just dismisses the non-cancelable dialog.
            builder.setNegativeButton("Cancel", new ShortVideoCancelListener());
            Dialog createDialog = builder.create();
            createDialog.setCancelable(false);
            createDialog.show();
        } else if (view == shareButton) {
            File file = new File(videoPath);
            // The file must sit under a path the provider with this authority exposes, and the
            // read grant below lets the receiving app open it.
            Uri uri = FileProvider.getUriForFile(this, "video.mp3converter.trimmercutter.provider", file);

            try {
                String shareText = getResources().getString(R.string.app_name) + " App " + "Create Your Video By - https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            } catch (Exception e) {
            }
        }
    }


    /**
     * Sets up the buttons, starts playback of the "video_path" extra and fills size, format,
     * length and resolution. A null extra makes new File throw.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.playvideo_file);

        player = (VideoView) findViewById(R.id.player);

        ((TextView) findViewById(R.id.gallery_title)).setText("Share");

        closeButton = (ImageButton) findViewById(R.id.gallery_closeBtn);
        closeButton.setOnClickListener(this);

        deleteButton = (ImageButton) findViewById(R.id.gallery_deletebtn);
        deleteButton.setOnClickListener(this);

        filePathView = (TextView) findViewById(R.id.videofilepath);

        shareButton = (ImageButton) findViewById(R.id.gallery_sharebtn);
        shareButton.setOnClickListener(this);

        videoPath = getIntent().getStringExtra("video_path");
        filePathView.setText("Saved to: " + videoPath);
        PlayerController controller = new PlayerController(this);
        controller.setTitle(getString(R.string.app_folder_name));
        player.setVideoController(controller);
        player.setUrl(videoPath);
        player.start();

        ((TextView) findViewById(R.id.txt_location)).setText(videoPath);

        sizeView = (TextView) findViewById(R.id.txt_size);
        // A missing file has length 0 and shows "0 B".
        File file = new File(videoPath);


        Log.e("==File Size","===" + file.length());
        String fileSize = formatFileSize(file.length());
        Log.e("==File Size","===" + fileSize);

        sizeView.setText(fileSize);

        formatView = (TextView) findViewById(R.id.txt_format);
        String extension;
        // Keeps the dot, so "a.mp4" gives ".mp4". A missing file or a name without a dot, where
        // substring(-1) throws, ends as empty text.
        try {
            if (file.exists()){
                String name = file.getName();
                extension = name.substring(name.lastIndexOf("."));
            } else {
                extension = "";
            }
        }
        catch (Exception e) {
            extension = "";
        }
        formatView.setText(extension);

        lengthView = (TextView) findViewById(R.id.txt_length);
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        // If any metadata value is null, parsing throws, so length and resolution stay unset and
        // the catch releases the retriever.
        try {
            metadataRetriever.setDataSource(videoPath);
            long durationMs = Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            final Integer videoWidth = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            final Integer videoHeight = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            metadataRetriever.release();
            // Total minutes and the remaining seconds, e.g. 61,000 ms gives "01:01"; past an hour
            // the minutes keep counting, as in "75:00".
            String minutes = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(durationMs),
                    TimeUnit.MILLISECONDS.toSeconds(durationMs) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs))
            );
            lengthView.setText(minutes);
            ((TextView) findViewById(R.id.txt_resolution)).setText(videoWidth + "x" + videoHeight);
        }
        catch (Exception e) {
            try {
                metadataRetriever.release();
            } catch (IOException ignored) {
            }
        }

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        adPlaceholder.setVisibility(View.GONE);
    }

    /**
     * Releasing the player here ends its use, since the activity is gone.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        VideoView videoView = this.player;
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * The player pauses with the activity and picks up again in onResume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        VideoView videoView = this.player;
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * This also runs right after onCreate, where start() has already been called.
     */
    @Override
    public final void onResume() {
        super.onResume();
        VideoView videoView = this.player;
        if (videoView != null) {
            videoView.resume();
        }
    }

}
