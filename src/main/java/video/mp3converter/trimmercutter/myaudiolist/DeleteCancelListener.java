/*
 * Handles Cancel on MyAudioPlayer's delete dialog by only dismissing it, leaving the file alone.
 */
package video.mp3converter.trimmercutter.myaudiolist;

import android.content.DialogInterface;

public final class DeleteCancelListener implements DialogInterface.OnClickListener{
    @Override
    public final void onClick(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();
    }
}
