/*
 * Shows a saved video with playback controls, its path, size, extension, duration and resolution,
 * and offers share, delete and close actions. onCreate reads the "video_path" extra once into
 * videoPath, and every later action reuses it; the player is paused, resumed and released along
 * with the activity lifecycle. A confirmed delete goes through BackgroundExecutor and
 * BackgroundTasks into getMediaStoreUri and then deleteVideo. deleteVideo either removes the file
 * and returns to VidHomeAct, or asks the system for consent through deleteRequestLauncher. Back
 * and the close button both open a rating dialog rather than leaving the screen at once.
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
import android.content.res.Resources;
import android.database.Cursor;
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

import com.dueeeke.videoplayer.player.VideoView;

import base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import listeners.RateUsCancelListener;
import listeners.RateUsSaveListener;

import results.PlayVideoDeleteResultCallback;

import tasks.BackgroundExecutor;
import tasks.BackgroundTasks;

import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.VidHomeAct;

import controller.PlayerController;

public class PlayVideoActivity extends BaseActivity implements View.OnClickListener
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
     * Set once in onCreate from the intent and then read by the info views, share and delete.
     */
    public String videoPath;
    /**
     * Launches the system consent request built in deleteVideo, and its result goes to
     * PlayVideoDeleteResultCallback. It is final and assigned in the constructor, so it exists
     * before any click can reach deleteVideo.
     */
    public final ActivityResultLauncher<IntentSenderRequest> deleteRequestLauncher;



    /**
     * Registers the intent-sender contract through registerForResult while the activity is still
     * being constructed, ahead of onCreate, so the launcher is ready when a delete needs it.
     */
    public PlayVideoActivity() {
        ActivityResultContracts.StartIntentSenderForResult contract = new ActivityResultContracts.StartIntentSenderForResult();
        deleteRequestLauncher = registerForResult(new PlayVideoDeleteResultCallback(this), contract);
    }

    /**
     * Finds the media store video row whose _data column equals the path of uri, and returns the
     * external video content URI with that row's _id appended, e.g. a row with _id 42 gives
     * ".../video/media/42". With a null cursor or no matching row the id falls back to 0, so the
     * result is never null.
     */
    public static Uri getMediaStoreUri(PlayVideoActivity caller, Uri uri, PlayVideoActivity activity) {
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

        // The cursor is closed whether or not a row matched, before the URI is built.
        if (query != null) {
            query.close();
        }
        String idString = String.valueOf((int) id);

        Uri withAppendedPath = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, idString);

        return withAppendedPath;
    }

    /**
     * Uses decimal units: counts below 1000 print as raw bytes, and larger ones take the base-1000
     * exponent to pick a prefix from "kMGTPE", shown with one decimal place. Example: 1,500,000
     * bytes gives exponent 2, 1,500,000 / 1000² = 1.5 and prefix 'M', so "1.5 MB". String.format
     * follows the default locale, so the decimal separator may differ.
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1000) {
            return bytes + " B";
        }
        int log = (int) (Math.log(bytes) / Math.log(1000.0d));
        return String.format("%.1f %sB", bytes / Math.pow(1000.0d, log), "kMGTPE".charAt(log - 1) + "");
    }

    /**
     * The content resolver delete is tried first, and plain file removal is the fallback. Success
     * opens VidHomeAct with NEW_TASK and CLEAR_TOP and finishes this screen. If neither delete
     * removes anything, the failure is reported through deleteFailed. Any exception, such as a
     * security refusal for a file this app does not own, moves to the system-consent branch
     * instead.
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
            Intent intent = new Intent(this, VidHomeAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // Without direct delete access, ask the user to confirm the deletion through the system
            PendingIntent pendingIntent;
            // On R and later, createDeleteRequest builds a consent request for this URI whatever
            // the exception was. On Q only a RecoverableSecurityException carries a usable action.
            // Below Q pendingIntent stays null, and the method returns without further feedback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<Uri> arrayList = new ArrayList<>();
                arrayList.add(uri);
                pendingIntent = MediaStore.createDeleteRequest(contentResolver, arrayList);
            }
            else {
                pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (e instanceof RecoverableSecurityException) ? ((RecoverableSecurityException) e).getUserAction().getActionIntent() : null;
            }
            // The user's answer is not handled here; it arrives later in
            // PlayVideoDeleteResultCallback.
            if (pendingIntent != null) {
                IntentSender intentSender = pendingIntent.getIntentSender();
                deleteRequestLauncher.launch(new IntentSenderRequest.Builder(intentSender).build());
            }
        }
    }

    public Handler handler = new Handler();
    /**
     * First drops any pending post of itself from handler, so a queued copy cannot fire after this
     * screen is gone. It then reopens VidHomeAct with CLEAR_TOP and finishes.
     */
    public Runnable returnHomeTask = new Runnable() {
        @Override
        public final void run() {
            handler.removeCallbacks(returnHomeTask);
            Intent intent = new Intent(PlayVideoActivity.this, VidHomeAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PlayVideoActivity.this.startActivity(intent);
            PlayVideoActivity.this.finish();
        }
    };
    public FrameLayout adPlaceholder;



    /**
     * Pauses playback and shows the rating dialog in place of the default back behaviour. Because
     * super is not called, the back press itself never closes this screen.
     */
    @Override
    public final void onBackPressed() {
        VideoView videoView = this.player;
        if (videoView != null) {
            videoView.pause();
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_rate_us_emoji);
        // Being non-cancelable, the dialog ignores outside touches and further back presses, so
        // only the tvCancel and tvSave views act on it.
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        // Displays at least 720 px wide get a fixed 320 dp width, e.g. 640 px at density 2.0, and
        // narrower ones use the full width. The metrics come from the system resources, so they
        // describe the whole display.
        if (Resources.getSystem().getDisplayMetrics().widthPixels >= 720) {
            layoutParams.width = (int) (320 * Resources.getSystem().getDisplayMetrics().density);
        }
        else {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
        TextView textView = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView textView2 = (TextView) dialog.findViewById(R.id.tvSave);
        textView.setOnClickListener(new RateUsCancelListener(this, dialog));
        textView2.setOnClickListener(new RateUsSaveListener(this, dialog));
        dialog.show();
    }

    /**
     * Matches the clicked view by identity against the three buttons wired in onCreate, and
     * ignores any other view.
     */
    @Override
    public void onClick(View view) {
        if (view == this.closeButton) {
            onBackPressed();
        } else if (view == this.deleteButton) {
            // Playback pauses before the confirmation dialog appears, and choosing Cancel only
            // dismisses the dialog, so playback stays paused.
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
                        // The delete work is handed off twice. BackgroundExecutor.executor runs a
                        // task, and that task passes the real work to BackgroundTasks.execute. An
                        // exception while submitting is swallowed, so the dialog closes with no
                        // message.
                        Runnable postExecTask = new Runnable() {
                            @Override
                            public final void run() {
                                BackgroundTasks.execute(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // Deletion is attempted only while the file still exists
                                        // on disk. A failure in the lookup or the delete tells the
                                        // user.
                                        if (new File(PlayVideoActivity.this.videoPath).exists()) {
                                            try {
                                                // videoPath is parsed into a Uri only so that
                                                // getMediaStoreUri can take its path back out for
                                                // the _data lookup.
                                                Uri mediaStoreUri = getMediaStoreUri(PlayVideoActivity.this, Uri.parse(videoPath), PlayVideoActivity.this);
                                                deleteVideo(deleteRequestLauncher, mediaStoreUri, PlayVideoActivity.this);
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
            // The dialog is non-cancelable, so OK or Cancel must be chosen, and Cancel just
            // dismisses it.
            builder.setNegativeButton("Cancel", new PlayVideoCancelListener());
            Dialog createDialog = builder.create();
            createDialog.setCancelable(false);
            createDialog.show();
        } else if (view == shareButton) {
            File file = new File(videoPath);
            // The content URI comes from the FileProvider registered under this authority, so
            // videoPath has to lie inside one of that provider's configured paths. The
            // read-permission flag added below lets the chosen app open the URI.
            Uri uri = FileProvider.getUriForFile(this, "video.mp3converter.trimmercutter.provider", file);

            // Any failure while building or starting the chooser is caught and dropped silently.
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
     * Wires the three buttons to this listener, starts playing the "video_path" extra and fills
     * the info views. The extra is required, because a null path makes new File throw before any
     * info is shown.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.playvideo_file);

        Log.e("PlayVideoActivity","== play short video activity ==");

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
        // File.length() returns 0 for a missing file, so the size then reads "0 B".
        File file = new File(videoPath);


        Log.e("==File Size","===" + file.length());
        String fileSize = formatFileSize(file.length());
        Log.e("==File Size","===" + fileSize);

        sizeView.setText(fileSize);

        formatView = (TextView) findViewById(R.id.txt_format);
        String extension;
        // The extension keeps its dot, e.g. "clip.mp4" gives ".mp4". A name without a dot makes
        // substring(-1) throw, and the catch then leaves the text empty, as happens for a missing
        // file.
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
        try {
            metadataRetriever.setDataSource(videoPath);
            // A missing duration returns null, which makes parseLong throw. The catch then skips
            // both the length and resolution texts and only releases the retriever.
            long durationMs = Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            final Integer videoWidth = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            final Integer videoHeight = Integer.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            metadataRetriever.release();
            // Minutes are not wrapped into hours. For example, 125,000 ms gives 2 min and 125 −
            // 120 = 5 s, shown as "02:05", while 3,725,000 ms shows as "62:05".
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
     * The player is released with the activity and must not be used after this.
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
     * Pause and resume follow the activity, so playback halts while the screen is hidden.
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
     * This also runs on first launch, right after onCreate has already called start().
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
