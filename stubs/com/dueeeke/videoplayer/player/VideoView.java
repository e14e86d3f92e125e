// Stand-in for the VideoView of the dueeeke video player library (com.dueeeke.videoplayer), a
// video renderer. This one draws nothing: it keeps the url, looping and playing state and a play
// clock that advances with real time while playing.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import controller.PlayerController;

import playback.PlayerControl;

public class VideoView extends FrameLayout implements PlayerControl {
    public String url;
    public boolean looping;
    public boolean playing;
    // Set by start, cleared by release; resume only plays a started video
    public boolean started;
    public long duration;
    // Position at startedAt (uptime ms)
    public long position;
    public long startedAt;
    public PlayerController controller;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
        duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(url);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            duration = Long.parseLong(value);
        } catch (Exception e) {
            // unreadable file or no duration: 0
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoController(PlayerController controller) {
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.setPlayer(this);
    }

    public void start() {
        started = true;
        setPlaying(true);
    }

    public void pause() {
        if (playing) {
            setPlaying(false);
        }
    }

    public void resume() {
        if (started && !playing) {
            setPlaying(true);
        }
    }

    public void release() {
        pause();
        started = false;
        position = 0;
    }

    public void seekTo(long ms) {
        position = ms;
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - startedAt;
        if (duration > 0 && now >= duration) {
            if (looping) {
                return now % duration;
            }
            // Stops at the end
            position = duration;
            playing = false;
            if (controller != null) {
                controller.onPlayingChanged(false);
            }
            return duration;
        }
        return now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    // Freezes the clock at the current position, then runs it or not
    void setPlaying(boolean play) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        playing = play;
        if (controller != null) {
            controller.onPlayingChanged(play);
        }
    }
}
