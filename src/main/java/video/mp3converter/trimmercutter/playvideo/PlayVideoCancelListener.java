/*
 * Dismisses the dialog it is attached to; the play screen uses it as the delete confirmation's
 * Cancel button.
 */
package video.mp3converter.trimmercutter.playvideo;

import android.content.DialogInterface;

public final class PlayVideoCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
