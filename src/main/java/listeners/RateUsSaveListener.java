package listeners;

import android.app.Dialog;
import android.view.View;

import dialoglisteners.SaveClickListener;

import video.mp3converter.trimmercutter.playvideo.PlayVideoActivity;

/**
 * Rate-us dialog's Save: closes the dialog, opens the app's store page and leaves the screen.
 */
public final class RateUsSaveListener implements View.OnClickListener {
    public final PlayVideoActivity activity;
    public final Dialog dialog;

    public RateUsSaveListener(PlayVideoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        SaveClickListener.openStorePage(activity);
        activity.handler.post(activity.returnHomeTask);
    }
}
