package playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

import video.mp3converter.trimmercutter.player.PlaybackParams;

/**
 * Plays one PlaybackParams at a time on an android.media.MediaPlayer. currentItem is set only while
 * mediaPlayer is prepared and not stopped.
 */
public class MediaAudioPlayer implements AudioPlayer {

    public Context context;
    public MediaPlayer mediaPlayer;
    public PlaybackParams currentItem;

    public MediaAudioPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void log(String message) {
        Log.d("MediaAudioPlayer", message);
    }

    /**
     * Resumes the current item, or prepares a new player for another item (or after a stop) and
     * starts it at the item's position.
     */
    @Override
    public void play(PlaybackParams item) {
        if (item != currentItem) {
            if (mediaPlayer != null) {
                log("release()");
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(context, item.uri);
                mediaPlayer.prepare();
            } catch (IOException e) {
                log("prepare() failed: " + e);
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }
            mediaPlayer.seekTo(item.position);
            currentItem = item;
        }
        log("start()");
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        log("pause()");
        mediaPlayer.pause();
    }

    @Override
    public void seekTo(int position) {
        if (currentItem != null) {
            mediaPlayer.seekTo(position);
        }
    }

    // Stops playback and keeps the reached position in the item, so a later play resumes there.
    @Override
    public void stopPlayback() {
        if (currentItem != null) {
            log("stop()");
            currentItem.position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            currentItem = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return currentItem != null && mediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return currentItem != null ? mediaPlayer.getCurrentPosition() : 0;
    }
}
