package video.mp3converter.trimmercutter.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import playback.MediaAudioPlayer;

import video.mp3converter.trimmercutter.R;

/**
 * A small audio player: play/pause button, elapsed time, seek bar and total length. Playback goes
 * through a MediaAudioPlayer that the process-wide AudioListObserver releases on stop.
 */
public class AudioPlayerView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public ImageButton playButton;
    public PausableChronometer chronometer;
    public SeekBar seekBar;
    public TextView lengthText;
    public MediaAudioPlayer audioPlayer;
    public PlaybackParams params;
    public Handler handler = new Handler(Looper.getMainLooper());

    // While playing, moves the seek bar with playback; once playback has ended (or was stopped
    // elsewhere) it shows the paused state and stops ticking.
    public Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (audioPlayer.isPlaying()) {
                seekBar.setProgress(audioPlayer.getCurrentPosition());
                handler.postDelayed(this, 200);
            } else {
                showPaused();
            }
        }
    };

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.audio_player_view, this);
        playButton = (ImageButton) findViewById(R.id.btn_play_pause);
        chronometer = (PausableChronometer) findViewById(R.id.chronometer);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        lengthText = (TextView) findViewById(R.id.player_length);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        audioPlayer = new MediaAudioPlayer(context);
        AudioListObserver.getInstance().player = audioPlayer;
    }

    public void setAudioTarget(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String duration = null;
        try {
            retriever.setDataSource(getContext(), uri);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException unreadable) {
            // a missing or unreadable file: length 0
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        PlaybackParams.PlaybackParamsBuilder builder = new PlaybackParams.PlaybackParamsBuilder();
        builder.uri = uri;
        builder.title = uri.getLastPathSegment();
        builder.duration = duration == null ? 0 : Integer.parseInt(duration);
        builder.position = 0;
        params = new PlaybackParams(builder);

        seekBar.setMax(params.duration);
        seekBar.setProgress(0);
        chronometer.setCurrentTime(0);
        lengthText.setText(DateUtils.formatElapsedTime(params.duration / 1000));
    }

    @Override
    public void onClick(View v) {
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
            showPaused();
        } else {
            play();
        }
    }

    public void play() {
        // A new player starts at the item's position; its seek there may not have landed yet
        int start = audioPlayer.currentItem == params ? audioPlayer.getCurrentPosition() : params.position;
        audioPlayer.play(params);
        chronometer.setCurrentTime(-start);
        chronometer.start();
        playButton.setImageResource(R.drawable.ic_pause);
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void showPaused() {
        handler.removeCallbacks(tick);
        chronometer.stop();
        playButton.setImageResource(R.drawable.ic_play);
    }

    public void stop() {
        audioPlayer.stopPlayback();
        showPaused();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            // Also kept in params, so a player made later (first play, or after a stop) starts here
            params.position = progress;
            audioPlayer.seekTo(progress);
            chronometer.setCurrentTime(-progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
