/*
 * Keeps one process-wide lifecycle observer. Once it is added to a Lifecycle, it logs on ON_START,
 * and on ON_STOP it stops and releases whatever player has been placed in its public player field.
 */
package video.mp3converter.trimmercutter.player;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import playback.AudioPlayer;
import playback.MediaAudioPlayer;

public class AudioListObserver implements LifecycleObserver {

    public static AudioListObserver instance;
    public AudioPlayer player;

    public static synchronized AudioListObserver getInstance() {
        AudioListObserver audioListObserver;
        synchronized (AudioListObserver.class) {
            // Created lazily on the first call; every later call returns the same object.
            if (instance == null) {
                instance = new AudioListObserver();
            }
            audioListObserver = instance;
        }
        return audioListObserver;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
        Log.e("TAG", "================================>>>> lifecycle STARTED");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
        AudioPlayer current = this.player;
        // Nothing happens while player is null. Otherwise it is handled as a MediaAudioPlayer:
        // playback stops, then the MediaPlayer is released and both mediaPlayer and currentItem
        // are nulled, so a second ON_STOP skips the release.
        if (current != null) {
            MediaAudioPlayer mediaAudioPlayer = (MediaAudioPlayer) current;
            mediaAudioPlayer.stopPlayback();
            if (mediaAudioPlayer.mediaPlayer != null) {
                mediaAudioPlayer.log("release() and mMediaPlayer = null");
                mediaAudioPlayer.mediaPlayer.release();
                mediaAudioPlayer.mediaPlayer = null;
                mediaAudioPlayer.currentItem = null;
            }
        }
    }
}
