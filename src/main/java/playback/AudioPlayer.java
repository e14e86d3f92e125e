package playback;

import video.mp3converter.trimmercutter.player.PlaybackParams;

/**
 * What the audio player view asks of a player. Times are in milliseconds.
 */
public interface AudioPlayer {
    void play(PlaybackParams item);

    void pause();

    void seekTo(int position);

    void stopPlayback();

    boolean isPlaying();

    int getCurrentPosition();
}
