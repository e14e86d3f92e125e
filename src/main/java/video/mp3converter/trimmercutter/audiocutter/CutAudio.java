/*
 * Plays the picked file in a looping VideoView and shows the chosen range. The range starts from 0
 * to the length that audioView reports, and is shown as start, end and length text. The player
 * follows the activity lifecycle: it pauses in onPause, resumes in onResume, and is released in
 * onDestroy.
 */
package video.mp3converter.trimmercutter.audiocutter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;

import media.MediaUtils;

import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.cutteraudio.VidCutter;
import video.mp3converter.trimmercutter.cutteraudio.cutter.AudioView;

/**
 * Plays the audio file given in the "path" extra and lets the user pick a range on its AudioView.
 * AudioView writes the chosen range into the public fields below.
 */
public class CutAudio extends Activity implements AudioView.RangeChangeListener {

    public AudioView audioView;
    public int startTime;
    public int endTime;
    public TextView startTimeText;
    public TextView endTimeText;
    public Button durationButton;
    public VideoView player;

    /**
     * Delegates to VidCutter.formatTime, so times here read the same as on that screen.
     */
    public static String formatTime(int ms) {
        return VidCutter.formatTime(ms);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cut_audio);
        String path = getIntent().getStringExtra("path");

        startTimeText = (TextView) findViewById(R.id.start_time);
        endTimeText = (TextView) findViewById(R.id.end_time);
        durationButton = (Button) findViewById(R.id.btn_duration);

        player = (VideoView) findViewById(R.id.player);
        // The same path feeds both the player and the media info below, so they describe one file.
        player.setUrl(path);
        // With looping on, playback restarts at the end instead of stopping.
        player.setLooping(true);
        player.start();

        audioView = (AudioView) findViewById(R.id.audio_view);
        audioView.setRangeChangeListener(this);
        audioView.setMediaFileInfo(MediaUtils.getMediaFileInfo(path));

        // The range starts as the whole file
        startTime = 0;
        // Read only after setMediaFileInfo has been called on audioView. The long value is cast to
        // int milliseconds.
        endTime = (int) audioView.duration;
        startTimeText.setText(formatTime(startTime));
        endTimeText.setText(formatTime(endTime));
        // With a start of 0 this equals endTime. For example, 90000 ms gives formatTime(90000).
        durationButton.setText("Duration : " + formatTime(endTime - startTime));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here keeps playback from running while the screen is hidden. onResume picks it
        // up again.
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the player is not used again, because the activity is ending.
        player.release();
    }
}
