package dialoglisteners;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import video.mp3converter.trimmercutter.myaudiolist.MyAudioPlayerList;

/**
 * Rate-us dialog's Save: closes the dialog, opens the app's store page and leaves the screen.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final MyAudioPlayerList activity;
    public final Dialog dialog;

    public SaveClickListener(MyAudioPlayerList activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        openStorePage(activity);
        activity.handler.post(activity.redirectTask);
    }

    /** Opens the app's store page: the market app, else the web page. */
    public static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
