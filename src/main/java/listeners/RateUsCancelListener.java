/*
 * Handles Cancel on the video player's rate-us dialog by closing it and posting the activity's
 * returnHomeTask.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

import video.mp3converter.trimmercutter.playvideo.PlayVideoActivity;

/**
 * Rate-us dialog's Cancel: closes the dialog and leaves the screen.
 */
public final class RateUsCancelListener implements View.OnClickListener {
    public final PlayVideoActivity activity;
    public final Dialog dialog;

    public RateUsCancelListener(PlayVideoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Posted, not run directly, so the return runs after this click handler has returned.
        activity.handler.post(activity.returnHomeTask);
    }
}
