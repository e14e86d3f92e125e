package listeners;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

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
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        activity.handler.post(activity.returnHomeTask);
    }
}
