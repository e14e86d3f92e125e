/*
 * Handles Cancel on the audio list's rate-us dialog by closing it and posting the activity's
 * redirectTask.
 */
package dialoglisteners;

import android.app.Dialog;
import android.view.View;

import video.mp3converter.trimmercutter.myaudiolist.MyAudioPlayerList;

/**
 * Rate-us dialog's Cancel: closes the dialog and leaves the screen.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final MyAudioPlayerList activity;
    public final Dialog dialog;

    public CancelClickListener(MyAudioPlayerList activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Posted, not run directly, so the redirect runs after this click handler has returned.
        activity.handler.post(activity.redirectTask);
    }
}
