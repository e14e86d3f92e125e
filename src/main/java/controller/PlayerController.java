package controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import component.ControlComponent;

import java.util.ArrayList;
import java.util.List;

import playback.PlayerControl;

/**
 * Overlay for a player: shows a title, holds control components and, while the player plays,
 * passes them its duration and position every second.
 */
public class PlayerController extends FrameLayout {
    public PlayerControl player;
    public List<ControlComponent> components = new ArrayList<>();
    public TextView titleView;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable poll = new Runnable() {
        @Override
        public void run() {
            int duration = (int) player.getDuration();
            int position = (int) player.getCurrentPosition();
            for (ControlComponent component : new ArrayList<>(components)) {
                component.setProgress(duration, position);
            }
            if (player.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public PlayerController(Context context) {
        super(context);
        titleView = new TextView(context);
        addView(titleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void addControlComponent(ControlComponent component) {
        components.add(component);
        if (player != null) {
            component.attach(player);
        }
        View view = component.getView();
        if (view != null) {
            addView(view);
        }
    }

    // Called by the player it is set on
    public void setPlayer(PlayerControl player) {
        this.player = player;
        for (ControlComponent component : components) {
            component.attach(player);
        }
    }

    // Called by the player when it starts or stops; polls only while playing
    public void onPlayingChanged(boolean playing) {
        handler.removeCallbacks(poll);
        for (ControlComponent component : new ArrayList<>(components)) {
            component.onPlayingChanged(playing);
        }
        if (playing) {
            handler.post(poll);
        }
    }
}
