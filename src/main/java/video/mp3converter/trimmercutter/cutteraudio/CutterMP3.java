/*
 * Plays the media file named by the "path" intent extra and lets the user pick a start and end
 * point through DurView and an output format with its quality settings. It then runs an FFmpeg
 * command asynchronously to write that audio range into outputDir. DurView range events update
 * startMs and endMs, which the save step, the duration labels and a player control component all
 * read; the component keeps preview playback looping inside the range. selectFormat sets
 * outputFormat, and cutAudio branches on that value. When FFmpeg completes, the new file goes to
 * the media scanner, and only after the scan does MyAudioPlayerList open with the file's path.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;


import controller.PlayerController;

import com.coder.ffmpeg.call.ICallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.dueeeke.videoplayer.player.VideoView;

import storage.ScanState;

import component.ControlComponent;

import playback.PlayerControl;

import java.io.File;
import java.io.IOException;

import media.MediaFileInfo;
import media.MediaUtils;

import common.ClickThrottle;

import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.cutteraudio.cutter.DurView;
import video.mp3converter.trimmercutter.myaudiolist.MyAudioPlayerList;

/**
 * The spinner's selection callback does nothing; cutAudio reads the spinner position directly when
 * the user saves.
 */
public class CutterMP3 extends Activity implements View.OnClickListener,DurView.RangeChangeListener,AdapterView.OnItemSelectedListener {
    public DurView durView;
    public String videoPath;
    /**
     * Bounds of the selected range in milliseconds. onCreate starts them at 0 and the full media
     * duration, and onRangeChanged replaces them; the save check and cutAudio truncate both to
     * whole seconds.
     */
    public int endMs, startMs;
    public MediaFileInfo mediaFileInfo;
    public TextView tvMP3, tvAAC, tvFLAC,tvOPUS,tvOGG;
    public Button btnSave, btnDuration;
    /**
     * Rebuilt with a fresh timestamp on every cutAudio call and read later by the asynchronous
     * completion and scan callbacks.
     */
    public String outputPath;
    public TextView startTimeText, endTimeText;
    /**
     * Created in the FFmpeg onStart callback, so it is null until a run has started; the progress,
     * error and scan callbacks all use it.
     */
    public ProgressDialog pd;
    public VideoView videoView;
    /**
     * The trailing slash is needed because file names are appended directly to this string, as in
     * root + "/" + name + "-audio.mp3".
     */
    public String outputDir = ScanState.root+"/";
    public RadioGroup rgBitrate;
    public RadioButton vbrRadio;
    public Spinner spinnerBitrate;
    /**
     * cutAudio indexes this array by spinner position, so its order has to follow the entries of
     * R.array.bitrate; onCreate selects index 9, the last entry.
     */
    public String[] bitrateOptions = {"32k", "48k", "64k", "80k", "96k", "128k", "192k", "224k", "256k", "320k"};
    public LinearLayout mp3TypeLayout,bitrateLayout,flacLayout;
    /**
     * Holds the seek bar value and is used as the FLAC and Opus -compression_level and the Vorbis
     * -q:a; the tab clicks reset the seek bar, and its listener copies the new value here.
     */
    public int compressionLevel = 10;
    public SeekBar levelSeekBar;
    public TextView audioTypeText,infoText, levelText;
    /**
     * Created when the activity object is built, so posted runnables run on that thread;
     * onProgress uses it to push progress values to the dialog.
     */
    public Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        // Pauses playback before the activity finishes, so audio stops at once.
        if (videoView != null) {
            videoView.pause();
        }
        super.onBackPressed();

    }

    /**
     * i and i2 are the new start and end in milliseconds. Any exception, for example from a view
     * that is not yet bound, is dropped.
     */
    @Override
    public void onRangeChanged(int i, int i2) {
        try {
            startMs = i;
            endMs = i2;
            startTimeText.setText(formatTime(startMs));
            endTimeText.setText(formatTime(endMs));
            btnDuration.setText("Duration : " + formatTime(endMs - startMs));
            // Moves the preview to the new start, so the user hears the selection from its
            // beginning.
            videoView.seekTo(startMs);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRangeDragStart() {
    }

    /**
     * Only logs the touched position; touching does not change the range.
     */
    @Override
    public void onRangeTouched(int i) {
        Log.e("2","==2=="+i);
    }

    /**
     * i2 is the total number of minutes, i3 the number of hours and i4 the seconds left within the
     * current minute, and leftover milliseconds are dropped. For example, 3725000 gives i2=62,
     * i3=1 and i4=5, so the result is "01:02:05", with minutes printed modulo 60.
     */
    public static String formatTime(int i) {
        int i2 = i / 60000;
        int i3 = (i / 3600000);
        int i4 = (i - ((i2 * 60) * 1000)) / 1000;
        StringBuilder a2 = new StringBuilder(((i3 < 10) ? "0" : "") + i3 + ":");
        a2.append((i2 % 60 < 10) ? "0" : "");
        a2.append(i2 % 60);
        a2.append(":");
        String sb = a2.toString();
        if (i4 < 10) {
            sb = sb + "0" + i4;
        } else {
            sb = sb + i4;
        }
        return sb;
    }

    /**
     * Builds one FFmpeg argument array for the current outputFormat and range, then starts it
     * asynchronously. The output file name is outputDir, the current time in milliseconds and a
     * format-specific extension. Every argument array puts -ss and -t after the input, so they act
     * on the output. Exceptions thrown while building the command are only logged.
     */
    public void cutAudio() {
        // Provisional value used by the log lines below; every branch replaces it with a path that
        // carries its own extension.
        outputPath = "" + outputDir + System.currentTimeMillis() + "-audio.mp3";
        Log.e("==videoPath=", "===" + videoPath);
        Log.e("=outputpath==", "===" + outputPath);
        Log.e("==startCutTime=", "===" + startMs);
        Log.e("==file format=", "===" + outputFormat);

        String[] strArr;
        try {
            // Start in whole seconds, truncated. For startMs=12500 this is "12".
            String valueOf = String.valueOf((int) ((long) startMs / 1000));
            // The duration is the truncated end minus the truncated start, so endMs=47900 with the
            // start above gives 47-12, and -t 35.
            String valueOf2 = String.valueOf(((int) ((long) endMs / 1000)) - Integer.parseInt(valueOf));
            if (outputFormat.equalsIgnoreCase("mp3")) {
                outputPath = "" + outputDir + System.currentTimeMillis() + "-audio.mp3";
                String qType;

                // If the VBR radio button is checked, the encoder gets a quality scale (-q:a);
                // otherwise it gets a constant bitrate (-b:a).
                if (rgBitrate.getCheckedRadioButtonId() == vbrRadio.getId()) {
                     qType = "-q:a";
                    Log.e("Radio gropup", "==VBR");
                } else {
                     qType = "-b:a";
                    Log.e("Radio gropup", "=CBR=");

                }
                Log.e("q type", "==" + qType);

                // quality is read from the spinner position here, not in onItemSelected, so the
                // selection at the moment of saving is what counts. For VBR, LAME's -q:a takes 0
                // (best) to 9, so 320k (the last entry) gives 0 and 32k gives 9.
                String quality = qType.equals("-q:a")
                        ? String.valueOf(9 - spinnerBitrate.getSelectedItemPosition())
                        : bitrateOptions[spinnerBitrate.getSelectedItemPosition()]; // Get bitrate from spinner
                Log.e("quality", "==" + quality);
                // -y overwrites an existing file, -map 0:a keeps only the input's audio streams,
                // and -map_metadata 0:g copies the input's global metadata tags.
                String[] MP3Command =
                        {"-y",
                                "-i",
                                videoPath,
                                "-hide_banner",
                                "-map",
                                "0:a",
                                "-map_metadata",
                                "0:g",
                                "-codec:a",
                                "libmp3lame",
                                qType,
                                quality,
                                "-ss",
                                valueOf,
                                "-t",
                                valueOf2,
                                outputPath};
                strArr = MP3Command;
            }else if (outputFormat.equalsIgnoreCase("aac")) {
                outputPath = "" + outputDir + System.currentTimeMillis() + "-audio.aac";

                String quality = bitrateOptions[spinnerBitrate.getSelectedItemPosition()]; // Get bitrate from spinner
                // AAC always uses the spinner bitrate through -ab, resamples to 44100 Hz stereo,
                // and writes a raw ADTS stream to match the .aac extension; -strict experimental
                // allows the native aac encoder where older FFmpeg builds require it.
                String[] AACCommand =   {"-y",
                        "-i",
                        videoPath,
                        "-hide_banner",
                        "-map",
                        "0:a",
                        "-map_metadata",
                        "0:g",
                        "-codec:a",
                        "aac",
                        "-strict",
                        "experimental",
                        "-ss",
                        valueOf,
                        "-t",
                        valueOf2,
                        "-vn",
                        "-ar",
                        "44100",
                        "-ac",
                        "2",
                        "-ab",
                        quality,
                        "-f",
                        "adts",
                        outputPath
                };
                strArr = AACCommand;
            }else if (outputFormat.equalsIgnoreCase("flac")) {
                outputPath = "" + outputDir + System.currentTimeMillis() + "-audio.flac";
                Log.e("==flac level", "==" + compressionLevel);
                String[] FlacCommand =   {"-y",
                        "-i",
                        videoPath,
                        "-hide_banner",
                        "-map",
                        "0:a",
                        "-map_metadata",
                        "0:g",
                        "-codec:a",
                        "flac",
                        "-compression_level", String.valueOf(compressionLevel),
                        "-ss",
                        valueOf,
                        "-t",
                        valueOf2,
                        outputPath
                };
                strArr = FlacCommand;
            }else if (outputFormat.equalsIgnoreCase("opus")) {
                outputPath = "" + outputDir + System.currentTimeMillis() + "-audio.opus";
                Log.e("==opus level", "==" + compressionLevel);
                String[] OpusCommand =   {"-y",
                        "-i",
                        videoPath,
                        "-hide_banner",
                        "-map",
                        "0:a",
                        "-map_metadata",
                        "0:g",
                        "-codec:a",
                        "libopus",
                        "-compression_level", String.valueOf(compressionLevel),
                        "-ss",
                        valueOf,
                        "-t",
                        valueOf2,
                        outputPath
                };
                strArr = OpusCommand;
            }else if (outputFormat.equalsIgnoreCase("ogg")) {
                outputPath = "" + outputDir + System.currentTimeMillis() + "-audio.ogg";
                Log.e("==ogg level", "==" + compressionLevel);
                String[] OggCommand =   {"-y",
                        "-i",
                        videoPath,
                        "-hide_banner",
                        "-map",
                        "0:a",
                        "-map_metadata",
                        "0:g",
                        "-codec:a",
                        "libvorbis",
                        "-q:a", String.valueOf(compressionLevel),
                        "-ss",
                        valueOf,
                        "-t",
                        valueOf2,
                        outputPath
                };
                strArr = OggCommand;
            } else {
                outputPath = "" + outputDir + System.currentTimeMillis() + "-audio.mp3";
                String qType;

                if (rgBitrate.getCheckedRadioButtonId() == vbrRadio.getId()) {
                    qType = "-q:a";
                    Log.e("Radio gropup", "==VBR");
                } else {
                    qType = "-b:a";
                    Log.e("Radio gropup", "=CBR=");

                }
                Log.e("q type", "==" + qType);

                // In this branch the quality is always the bitrate string, whichever of -q:a or
                // -b:a was chosen.
                String quality = bitrateOptions[spinnerBitrate.getSelectedItemPosition()]; // Get bitrate from spinner
                Log.e("quality", "==" + quality);
                String[] MP3Command =
                        {"-y",
                                "-i",
                                videoPath,
                                "-hide_banner",
                                "-map",
                                "0:a",
                                "-map_metadata",
                                "0:g",
                                "-codec:a",
                                "libshine",
                                qType,
                                quality,
                                "-ss",
                                valueOf,
                                "-t",
                                valueOf2,
                                outputPath};
                strArr = MP3Command;
            }

            // The callbacks share pd and outputPath with the rest of the activity, so they read
            // whatever values those fields hold when each callback runs.
            FFmpegCommand.runAsync(strArr, new ICallBack() {

                @Override
                public void onStart() {
                    // The dialog cannot be cancelled, so the user stays on this screen until an
                    // error, or the scan after completion, dismisses it.
                    pd = new ProgressDialog(CutterMP3.this);
                    pd.setCancelable(false);
                    pd.setMessage("Processing audio file ...");
                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pd.setProgress(0);
                    pd.setMax(100);
                    pd.show();
                }

                @Override
                public void onProgress(final int i) {
                    try {
                        // The progress value is posted through handler, so setProgress runs on the
                        // handler's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pd.setProgress(i);
                            }
                        });
                    } catch (Exception unused) {
                    }
                }

                @Override
                public void onError(Throwable th) {
                    // No file and no next screen come from a failed run, so the dialog goes and
                    // the user is told.
                    pd.dismiss();
                    Toast.makeText(CutterMP3.this, "Failed to process audio file", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                    try {
                        // The file is announced both through the scan-file broadcast and through
                        // MediaScannerConnection; the next screen opens only from the scan
                        // callback, so the file has been indexed by then.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.fromFile(new File(outputPath)));
                        sendBroadcast(intent);
                        MediaScannerConnection.scanFile(
                                CutterMP3.this,
                                new String[]{outputPath},
                                new String[]{
                                        "audio/*",
                                },
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        // Checked first because the dialog may already be closed
                                        // when the scan finishes.
                                        if (pd.isShowing()) {
                                            pd.dismiss();
                                        }
                                        // The receiving screen reads the new file's path from the
                                        // "video_path" extra.
                                        Intent intent2 = new Intent(CutterMP3.this, MyAudioPlayerList.class);
                                        intent2.putExtra("video_path", outputPath);
                                        startActivity(intent2);
                                    }
                                });
                    } catch (Exception e) {
                    }
                }

            });

        } catch (Exception e) {
            Log.e("==Exception", "=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * cutAudio compares this case-insensitively; onCreate sets it to "mp3" before any save can
     * happen.
     */
    public String outputFormat;

    /**
     * First clears all five tabs to a transparent background and black text, then highlights only
     * the chosen one. An index outside 0 to 4 leaves every tab cleared and outputFormat unchanged.
     */
    public void selectFormat(int index) {
        tvMP3.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvAAC.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvFLAC.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvOPUS.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvOGG.setBackgroundColor(getResources().getColor(R.color.transparent));

        tvMP3.setTextColor(getResources().getColor(R.color.black));
        tvAAC.setTextColor(getResources().getColor(R.color.black));
        tvFLAC.setTextColor(getResources().getColor(R.color.black));
        tvOPUS.setTextColor(getResources().getColor(R.color.black));
        tvOGG.setTextColor(getResources().getColor(R.color.black));

        if (index == 0) {
            outputFormat = "mp3";
            tvMP3.setBackgroundResource(R.drawable.orange_fifteen_corner_bac);
            tvMP3.setTextColor(getResources().getColor(R.color.white));
        }else if (index == 1) {
            outputFormat = "aac";
            tvAAC.setBackgroundResource(R.drawable.orange_fifteen_corner_bac);
            tvAAC.setTextColor(getResources().getColor(R.color.white));
        }else if (index == 2) {
            outputFormat = "flac";
            tvFLAC.setBackgroundResource(R.drawable.orange_fifteen_corner_bac);
            tvFLAC.setTextColor(getResources().getColor(R.color.white));
        }else if (index == 3) {
            outputFormat = "opus";
            tvOPUS.setBackgroundResource(R.drawable.orange_fifteen_corner_bac);
            tvOPUS.setTextColor(getResources().getColor(R.color.white));
        }else if (index == 4) {
            outputFormat = "ogg";
            tvOGG.setBackgroundResource(R.drawable.orange_fifteen_corner_bac);
            tvOGG.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        // Save and back return at once; the format tabs only change which option rows are visible.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                return;
            case R.id.btn_save:
                // A true result from ClickThrottle.isFast ends the save here without doing
                // anything.
                if (ClickThrottle.isFast("CutterMP3"))
                    return;
                if (videoView != null)
                    videoView.pause();
                try {
                    // Uses the same truncation as cutAudio. For startMs=1900 and endMs=6800 this
                    // gives 1 and 6, a duration of 5, so a 4.9-second selection is still accepted.
                    int startCutTime = (int) (startMs / 1000);
                    int endCutTime = (int)(endMs / 1000);
                    int duration = endCutTime - startCutTime;
                    // Selections under five whole seconds only show a message, and no FFmpeg run
                    // starts.
                    int min_sec = 5;
                    if (duration >= min_sec) {

                        cutAudio();
                    } else {
                        MediaUtils.showShortDurationMessage(this);
                    }
                } catch (Exception e) {
                }
                return;
            // MP3 is the only format that shows the VBR/CBR choice; the seek bar row is hidden, so
            // compressionLevel keeps its last value but cutAudio does not use it for MP3.
            case R.id.tv_mp3: {
                selectFormat(0);  // 0 for MP3
                mp3TypeLayout.setVisibility(View.VISIBLE);
                bitrateLayout.setVisibility(View.VISIBLE);
                flacLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_aac:
            {
                selectFormat(1);  // 1 for AAC
                mp3TypeLayout.setVisibility(View.GONE);
                flacLayout.setVisibility(View.GONE);
                bitrateLayout.setVisibility(View.VISIBLE);
                break;
            }
            // The FLAC range is 0 to 12 with a default of 10. setProgress goes through the
            // listener set in onCreate, so compressionLevel follows it.
            case R.id.tv_flac:
            {
                selectFormat(2);// 2 for FLAC
                mp3TypeLayout.setVisibility(View.GONE);
                bitrateLayout.setVisibility(View.GONE);
                flacLayout.setVisibility(View.VISIBLE);

                // The maximum must be set before the progress, because SeekBar clamps progress to
                // its current maximum.
                levelSeekBar.setMax(12);
                levelSeekBar.setProgress(10);
                levelText.setText("10");
                audioTypeText.setText("Compression Level");
                infoText.setText("Lower the compression level results in better quality,but generates a large file size");
                break;
            }
            // Opus and Ogg share the same 0 to 10 range, a default of 8 and the same label texts.
            case R.id.tv_opus:
            {
                selectFormat(3);// 3 for OPUS
                mp3TypeLayout.setVisibility(View.GONE);
                bitrateLayout.setVisibility(View.GONE);
                flacLayout.setVisibility(View.VISIBLE);
                levelSeekBar.setMax(10);
                levelSeekBar.setProgress(8);
                levelText.setText("8");
                audioTypeText.setText("Audio Quality");
                infoText.setText("The higher the value , the better the quality");
                break;
            }
            case R.id.tv_ogg:
            {
                selectFormat(4); // 4 for OGG
                mp3TypeLayout.setVisibility(View.GONE);
                bitrateLayout.setVisibility(View.GONE);
                flacLayout.setVisibility(View.VISIBLE);
                levelSeekBar.setMax(10);
                levelSeekBar.setProgress(8);
                levelText.setText("8");
                audioTypeText.setText("Audio Quality");
                infoText.setText("The higher the value , the better the quality");
                break;
            }
        }

    }

    /**
     * Precondition: the "path" extra must name readable media with duration metadata. The
     * retriever calls before the first try block are not guarded, so a bad path makes onCreate
     * throw.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_videotomp3);
        // Creates the output folder if it is missing, so FFmpeg can write into it.
        File file = new File(outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        videoPath = getIntent().getStringExtra("path");
        MediaMetadataRetriever mediametadataretriever = new MediaMetadataRetriever();
        mediametadataretriever.setDataSource(videoPath);
        // The duration metadata is a string of milliseconds; it becomes the initial endMs.
        long m_seconds = Long.parseLong(mediametadataretriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            mediametadataretriever.release();
        } catch (IOException e) {
        }

        Log.e("file==", "==" + videoPath);
        Log.e("height==", "==" + MediaUtils.getScreenHeight(getApplicationContext()));

        findViewById(R.id.btn_back).setOnClickListener(this);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setSelected(true);
        btnSave.setOnClickListener(this);
        btnDuration = findViewById(R.id.btn_duration);
        btnDuration.setSelected(true);
        // Initialize bitrate radio group
        rgBitrate = findViewById(R.id.rg_bitrate);
        vbrRadio = findViewById(R.id.rb_vbr);
        RadioButton cbrRadio = findViewById(R.id.rb_cbr);
        spinnerBitrate = findViewById(R.id.spinner_bitrate);
        spinnerBitrate.setOnItemSelectedListener(this);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.bitrate, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item); // Set custom dropdown layout
        spinnerBitrate.setAdapter(adapter);
        // Index 9 maps to "320k" for CBR and to 9-9=0, LAME's best VBR quality, in cutAudio.
        spinnerBitrate.setSelection(9); // Set default selection to 320k
        tvMP3 = findViewById(R.id.tv_mp3);
        tvAAC = findViewById(R.id.tv_aac);
        tvFLAC = findViewById(R.id.tv_flac);
        tvOPUS = findViewById(R.id.tv_opus);
        tvOGG = findViewById(R.id.tv_ogg);
        // Set listeners for tabs
        tvMP3.setOnClickListener(this);
        tvAAC.setOnClickListener(this);
        tvFLAC.setOnClickListener(this);
        tvOPUS.setOnClickListener(this);
        tvOGG.setOnClickListener(this);

        // selectFormat(0) already sets "mp3", so the next line assigns the same value again.
        selectFormat(0);  // Default to MP3
        outputFormat = "mp3";
        mp3TypeLayout = findViewById(R.id.mp3_type);
        bitrateLayout = findViewById(R.id.lnr_bitrate);
        flacLayout = findViewById(R.id.lnr_flac);
        // Hidden at start because MP3 is the default format, and MP3 uses the bitrate rows
        // instead.
        flacLayout.setVisibility(View.GONE);
        levelSeekBar = findViewById(R.id.seekbar_flac);
        audioTypeText  = findViewById(R.id.txt_audio_type);
        infoText  = findViewById(R.id.txt_info);
        levelText  = findViewById(R.id.txt_compression_level);
        levelText.setText("10");
        Log.e("actionBarHeight==", "==0");
        Log.e("duration==", "==" + m_seconds);

        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);

        try {
            startMs = 0;
            // The full media duration, cast to int milliseconds, becomes the initial end of the
            // range.
            endMs = (int) m_seconds;
            startTimeText.setText(formatTime(startMs));
            endTimeText.setText(formatTime(endMs));

            // The start is 0, so the initial duration equals endMs.
            btnDuration.setText("Duration : " + formatTime(endMs));
        } catch (Exception e) {
        }
        try {
            /*
            Video player
             */

            videoView = findViewById(R.id.player);
            // Handed to durView below, after the player has been set up.
            mediaFileInfo = MediaUtils.getMediaFileInfo(videoPath);
            /*
            Durview ( trimmer )
             */
            durView = findViewById(R.id.dv_view);
            durView.setRangeChangeListener(this);

            //Create a new controller
            PlayerController controller = new PlayerController(CutterMP3.this);
            // The controller's title is the app name, not the file's name.
            controller.setTitle(getString(R.string.app_name));

            //Set controller
            videoView.setVideoController(controller);

            //Set the video path
            videoView.setUrl(videoPath);
            // Looping keeps the preview running after the end of the file, and the component below
            // loops it inside the selected range.
            videoView.setLooping(true);
            videoView.start();
            durView.setMediaFileInfo(mediaFileInfo);
            // Only setProgress does any work in this component; the other callbacks are empty, and
            // getView returns null, so it adds no view.
            controller.addControlComponent(new ControlComponent() {
                @Override
                public void attach(PlayerControl playerControl) {

                }

                @Override
                public void onPlayStateChanged(int i) {

                }

                @Override
                public void onPlayingChanged(boolean b) {

                }

                @Override
                public void onVisibilityChanged(boolean b, AlphaAnimation alphaAnimation) {

                }

                @Override
                public View getView() {
                    return null;
                }

                @Override
                public void onBufferedChanged(int i) {

                }

                @Override
                public void setProgress(int duration, int currentPosition) {
                    try {
                        // Keeps the preview inside the range. With a range of 10000 to 20000, a
                        // reported position of 20000 seeks back to 10000.
                        if (currentPosition >= endMs) {
                            if (videoView != null) {
                                videoView.seekTo(startMs);


                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
        // Both user drags and the programmatic setProgress calls from the tab clicks reach this
        // listener.
        try {
            /**
             * Listen for changes in SeekBar
             */
            levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label and compressionLevel always change together, so the value shown is
                    // the value cutAudio will use.
                    compressionLevel = progress; // Update the compression level variable
                    levelText.setText("" + compressionLevel); // Display the selected level in TextView
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Releases the player before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.release();
        }
        super.onDestroy();
    }

    /**
     * Left empty because cutAudio reads spinnerBitrate.getSelectedItemPosition() at save time.
     */
    @Override
    public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> av) {
        // Do nothing
    }

    /**
     * Pauses the preview while the activity is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Restarts the preview paused in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }
}
