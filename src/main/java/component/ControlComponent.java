package component;

import android.view.View;
import android.view.animation.AlphaAnimation;

import playback.PlayerControl;

/** A part of the player's controls, added to a PlayerController. */
public interface ControlComponent {
    void attach(PlayerControl player);

    // The component's view, or null when it shows nothing
    View getView();

    void onVisibilityChanged(boolean isVisible, AlphaAnimation anim);

    void onPlayStateChanged(int playState);

    void onPlayingChanged(boolean isPlaying);

    void onBufferedChanged(int bufferedPercent);

    // Called about once a second while playing; both in milliseconds
    void setProgress(int duration, int position);
}
