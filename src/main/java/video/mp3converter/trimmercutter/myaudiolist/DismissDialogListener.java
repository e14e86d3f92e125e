/*
 * Click listener for dialog buttons that closes the dialog it belongs to and does nothing else.
 */
package video.mp3converter.trimmercutter.myaudiolist;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
