/*
 * Clicks each home-screen button and checks the screen it opens. Both video buttons open
 * VidVideoSelect and differ in what MediaTypeResolver.resolve returns afterwards: 1 for video to
 * mp3 and 2 for the cutter. Cut audio starts a pick from the audio collection instead.
 */
package video.mp3converter.trimmercutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gallery.MediaTypeResolver;
import video.mp3converter.trimmercutter.myaudio.MyAudio;
import video.mp3converter.trimmercutter.myvideo.MyVideo;
import video.mp3converter.trimmercutter.selectvideo.VidVideoSelect;

@RunWith(RobolectricTestRunner.class)
public class VidHomeActTest {

    /**
     * Takes the next intent off the shadow's queue, so each call returns the one its own click
     * started.
     */
    private Intent click(VidHomeAct home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        VidHomeAct home = Robolectric.buildActivity(VidHomeAct.class).setup().get();

        assertEquals(VidVideoSelect.class.getName(), click(home, R.id.btn_video_to_mp3).getComponent().getClassName());
        // resolve() reports which of the two video buttons was clicked last.
        assertEquals(1, MediaTypeResolver.resolve(home));
        assertEquals(VidVideoSelect.class.getName(), click(home, R.id.btn_video_cutter).getComponent().getClassName());
        assertEquals(2, MediaTypeResolver.resolve(home));

        Intent pick = click(home, R.id.btn_cut_audio);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());

        assertEquals(MyAudio.class.getName(), click(home, R.id.btn_my_audio).getComponent().getClassName());
        assertEquals(MyVideo.class.getName(), click(home, R.id.btn_my_video).getComponent().getClassName());
    }
}
