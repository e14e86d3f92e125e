/*
 * Dismisses its dialog on click; ShortVideoPlay uses it as Cancel on the delete confirmation.
 */
package video.mp3converter.trimmercutter.playvideo;

import android.content.DialogInterface;

public final class ShortVideoCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
