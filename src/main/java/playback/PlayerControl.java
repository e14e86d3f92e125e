package playback;

/** What a controller reads from the player it drives. Times are in milliseconds. */
public interface PlayerControl {
    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();
}
