package b8;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import video.mp3converter.trimmercutter.myaudiolist.MyAudioPlayer;

/**
 * Result of the system delete request: on RESULT_OK the screen's own return runnable is posted.
 */
public final class AudioPlayerDeleteResultCallback implements ActivityResultCallback<ActivityResult> {
    public final MyAudioPlayer activity;

    public AudioPlayerDeleteResultCallback(MyAudioPlayer activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.handler.post(activity.returnToListRunnable);
        }
    }
}
