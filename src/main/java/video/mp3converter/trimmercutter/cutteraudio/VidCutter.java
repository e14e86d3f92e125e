/*
 * Hosts a video trimmer: it reads the clip's length, plays the clip on a loop, and lets a DurView
 * range pick the part to keep. onRangeChanged stores the chosen start and end in milliseconds in
 * startTime and endTime, updates the labels and seeks the player. A player control component uses
 * the same two fields to jump back to the start. On save, cutVideo passes whole-second values to
 * FFmpeg, shows progress in a dialog, has the new file scanned, and then opens it in
 * PlayVideoActivity.
 */
package video.mp3converter.trimmercutter.cutteraudio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import common.ClickThrottle;

import com.coder.ffmpeg.call.ICallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.dueeeke.videoplayer.player.VideoView;

import component.ControlComponent;

import controller.PlayerController;

import java.io.File;
import java.io.IOException;

import media.MediaFileInfo;
import media.MediaUtils;

import playback.PlayerControl;

import storage.ScanState;

import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.cutteraudio.cutter.DurView;
import video.mp3converter.trimmercutter.playvideo.PlayVideoActivity;

public class VidCutter extends Activity implements View.OnClickListener,DurView.RangeChangeListener, AdapterView.OnItemSelectedListener{
    public VideoView videoView;
    public DurView durView;
    public MediaFileInfo mediaFileInfo;
    public int startTime;
    public int endTime;
    public TextView startTimeText;
    public TextView endTimeText;
    public Button durationButton;
    public Button saveButton;
    public ProgressDialog progressDialog;
    public String videoPath;
    public String outputPath;
    /**
     * The cut files are written straight into this folder, and onCreate creates it if it is
     * absent.
     */
    public String outputDir = ScanState.root + "/";
    /**
     * The handler is built while the activity is constructed, so posted runnables run on that
     * thread, the UI thread; onProgress relies on this to touch the dialog.
     */
    public Handler handler = new Handler();
    public String format;

    // Formats a time in milliseconds as hh:mm:ss
    public static String formatTime(int second) {
        String timeStr;
        int hour = second / 3600000;
        int minute = second / 60000;
        int second1 = (second - minute * 60 * 1000) / 1000;
        timeStr = (hour < 10 ? "0" : "") + hour + ":";
        timeStr = timeStr + (minute % 60 < 10 ? "0" : "") + minute % 60 + ":";
        if (second1 < 10) {
            timeStr = timeStr + "0" + second1;
        } else {
            timeStr = timeStr + second1;
        }
        return timeStr;
    }



    @Override
    public final void onBackPressed() {
        if (videoView != null) {
            videoView.pause();
        }

        super.onBackPressed();
    }

    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_back:

                onBackPressed();
                break;
            case R.id.btn_save:
                if (ClickThrottle.isFast("CutterMP3")) {
                    return;
                }
                if (videoView != null) {
                    videoView.pause();
                }
                try {
                    // Both ends are cut down to whole seconds before they are compared. For
                    // example, 1500 and 6400 become 1 and 6, a span of 5, which is enough to
                    // proceed.
                    int sec = (int) (startTime/1000);
                    int esc = (int) (endTime/1000);
                    int value=esc-sec;
                    // Selections shorter than five whole seconds are refused with a message
                    // instead of being cut.
                    if(value>=5){
                        cutVideo();

                    }
                    else {
                        MediaUtils.showShortDurationMessage(this);
                    }
                } catch (Exception e) {

                }
                break;
        }
    }

    public final void cutVideo() {

        // The current time in milliseconds makes each output name distinct, so repeated saves do
        // not overwrite one another; the container is always mp4.
        outputPath = outputDir + System.currentTimeMillis() + "-cut." + "mp4";
        Log.e("==videoPath=", "===" + videoPath);
        Log.e("=outputpath==", "===" + outputPath);
        Log.e("==startCutTime=", "===" + startTime);

        Log.e("==file format=", "===" + format);

    try
    {
            int sec = (int) (startTime/1000);
            int esc = (int) (endTime/1000);
             // esc now holds the length in whole seconds rather than the end time, because -t
             // takes a duration.
             esc=esc-sec;
            String startTimeStr = String.valueOf(sec);
            String durationTimeStr = String.valueOf(esc);
            String[] inputs;

            // -ss placed before -i seeks in the input, -t limits the length, and -codec copy
            // copies the streams without re-encoding. -y overwrites any file already at
            // outputPath.
            inputs = new String[]{"-y", "-ss", startTimeStr, "-t", durationTimeStr, "-accurate_seek", "-i", videoPath, "-codec", "copy", "-avoid_negative_ts", "1", outputPath};


            FFmpegCommand.runAsync(inputs, new ICallBack() {
                @Override
                public void onStart() {

                    // The dialog cannot be cancelled, so it stays on screen until the scan
                    // callback or onError dismisses it.
                    progressDialog = new ProgressDialog(VidCutter.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Processing file ...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setProgress(0);
                    progressDialog.setMax(100);
                    progressDialog.show();
                }

                @Override
                public void onProgress(final int progress) {

                    try {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Progress values go to the dialog, whose maximum is set to 100 in
                                // onStart.
                                progressDialog.setProgress(progress);
                            }
                        });
                    }
                    catch (Exception e){

                    }

                }

                @Override
                public void onComplete() {
                    try {
                        // The file is announced twice: first by the scan broadcast, then by
                        // scanFile, whose completion listener moves the flow on to playback.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(outputPath)));
                        sendBroadcast(intent);
                        // Be called when the media scan is completed
                        MediaScannerConnection.scanFile(VidCutter.this, new String[]{outputPath}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String s, Uri uri) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // The player gets the new file through the "video_path" extra.
                                Intent intent = new Intent(VidCutter.this, PlayVideoActivity.class);
                                intent.putExtra("video_path", outputPath);
                                startActivity(intent);
                            }
                        });
                    }
                    catch (Exception e){

                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // A failed run makes no file and opens no player, so the dialog goes and the
                    // user is told.
                    progressDialog.dismiss();
                    Toast.makeText(VidCutter.this, "Failed to process file", Toast.LENGTH_SHORT).show();
                }
            });

        }
        catch (Exception e)
        {
            Log.e("==Exception","="+e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocutter);
        File dir = new File(outputDir);
        if (!dir.exists()) {
            // Creating the missing parents here ensures that FFmpeg has a folder to write the cut
            // file into.
            dir.mkdirs();
        }

        videoPath = getIntent().getStringExtra("path");
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        mmr.setDataSource(videoPath);
        // The duration comes back as a string in milliseconds. Parsing it throws if the key is
        // missing, and that happens before any view is set up.
        long duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            // The release is wrapped because release() declares IOException in the SDK being built
            // against.
            mmr.release();
        } catch (IOException e) {
        }
        Log.e("file==","=="+videoPath);
        Log.e("height==","=="+ MediaUtils.getScreenHeight(getApplicationContext()));

        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(this);

        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setSelected(true);
        saveButton.setOnClickListener(this);

        durationButton = (Button) findViewById(R.id.btn_duration);
        durationButton.setSelected(true);

        format="mp3";

        TextView title= (TextView)findViewById(R.id.gallery_title);
        title.setText("Video Cutter");

        Log.e("actionBarHeight==","=="+0);
        Log.e("duration==","=="+duration);

        startTimeText = (TextView) findViewById(R.id.start_time);
        endTimeText = (TextView) findViewById(R.id.end_time);
        try {
            startTime = 0;
            // The initial selection covers the whole clip, so saving at once cuts from 0 to the
            // full length.
            endTime = (int) duration;
            startTimeText.setText(formatTime((int) startTime));
            endTimeText.setText(formatTime((int) endTime));
            durationButton.setText("Duration : " + formatTime((int) (endTime)));
        } catch (Exception e) {

        }

        try {
            videoView = (VideoView) findViewById(R.id.player);

            mediaFileInfo = MediaUtils.getMediaFileInfo(videoPath);
            durView = (DurView) findViewById(R.id.dv_view);
            durView.setRangeChangeListener(this);
            PlayerController controller = new PlayerController(this);
            controller.setTitle(getString(R.string.app_name));
            videoView.setVideoController(controller);
            videoView.setUrl(videoPath);
            videoView.setLooping(true);
            videoView.start();
            durView.setMediaFileInfo(mediaFileInfo);
            // Only setProgress does anything; the component exists so the activity receives
            // playback position updates.
            controller.addControlComponent(new ControlComponent() {
                @Override
                public View getView() {
                    return null;
                }

                @Override
                public void onVisibilityChanged(boolean isVisible, AlphaAnimation anim) {

                }

                @Override
                public void onPlayingChanged(final boolean isPlaying) {

                }

                @Override
                public void onBufferedChanged(final int bufferedPercent) {

                }

                @Override
                public void onPlayStateChanged(int playState) {

                }

                @Override
                public void attach(PlayerControl play) {

                }

                @Override
                public void setProgress(final int duration, final int currentPosition) {
                    try {
                        // Loop playback back to the selected start once the end is reached
                        if (currentPosition >= endTime) {
                            if (videoView != null) {
                                videoView.seekTo(startTime);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }


    @Override
    public final void onPause() {

        super.onPause();

        if (videoView != null) {
            videoView.pause();

        }
    }

    @Override
    public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int i, final long l) {
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> adapterView) {
    }

    @Override
    public final void onResume() {

        super.onResume();

        if (videoView != null) {
            videoView.resume();


        }
    }

    @Override
    public final void onRangeDragStart() {

    }

    @Override
    public final void onRangeTouched(int second) {
        Log.e("2","==2=="+second);
    }

    @Override
    public final void onRangeChanged(int startTime, int endTime) {

        try{
            VidCutter.this.startTime=startTime;
            VidCutter.this.endTime=endTime;
            startTimeText.setText(formatTime((int) startTime));
            endTimeText.setText(formatTime((int) endTime));
            durationButton.setText("Duration : " + formatTime((int) (endTime - startTime)));
            videoView.seekTo(startTime);
        }
        catch (Exception e){

        }
    }
    @Override
    public final void onDestroy() {


        if (videoView != null)
            videoView.release();
        super.onDestroy();
    }
}
