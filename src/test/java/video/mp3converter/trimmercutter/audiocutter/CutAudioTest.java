/*
 * Covers the audio cutter and the cover loader. The first test picks a scanned mp3 from the home
 * screen and opens CutAudio with the path that comes back. It then drags the range slider's two
 * thumbs and checks the times, the duration button, the player position and the lifecycle. The
 * second test builds an mp3 with an attached PNG and loads both files through Glide.
 * CoverRetriever, installed for the class, answers getEmbeddedPicture by running ffmpeg on the
 * path set last.
 */
package video.mp3converter.trimmercutter.audiocutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;

import model.MediaFileModel;
import testsupport.TestMedia;
import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.VidHomeAct;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CutAudioTest.CoverRetriever.class)
public class CutAudioTest {

    /** The device's retriever reads an attached picture; here ffmpeg reads it. */
    @Implements(MediaMetadataRetriever.class)
    public static class CoverRetriever extends ShadowMediaMetadataRetriever {
        /**
         * The last data source; getEmbeddedPicture takes no argument, so it reads this.
         */
        String path;

        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
            // The parent shadow still records the source, so its registered metadata and
            // exceptions keep applying.
            super.setDataSource(path);
        }

        @Implementation
        protected byte[] getEmbeddedPicture() throws Exception {
            // Copies the file's video stream, here the attached picture, unchanged to standard
            // output and drops the audio; a file without one gives no bytes or a failing exit, and
            // both return null.
            Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-i", path, "-an", "-c:v", "copy", "-f", "image2pipe", "-").start();
            byte[] picture = p.getInputStream().readAllBytes();
            return p.waitFor() == 0 && picture.length > 0 ? picture : null;
        }
    }

    /**
     * Down at fromX, then a move and an up at toX, 10 ms apart at y 5; fromX must fall on a thumb
     * for it to move.
     */
    static void drag(View slider, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    @Test
    public void pickedAudioOpensCutterWhoseSliderSetsTheRange() {
        TestMedia.setUpStore();
        File song = TestMedia.make(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), 20);
        VidHomeAct home = Robolectric.buildActivity(VidHomeAct.class).setup().get();
        home.findViewById(R.id.btn_cut_audio).performClick();
        // Answers the picker with the scanned content URI; the home screen must turn it back into
        // the file path and start the cutter with it.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(TestMedia.scan(home, song, "audio/mpeg")));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(song.getPath(), open.getStringExtra("path"));

        ActivityController<CutAudio> controller = Robolectric.buildActivity(CutAudio.class, open).setup();
        CutAudio cut = controller.get();
        long length = TestMedia.durationMs(song);
        assertEquals(length, cut.audioView.duration);
        assertEquals("00:00:20", cut.endTimeText.getText().toString());

        View slider = cut.audioView.rangeSlider;
        int width = slider.getWidth();
        assertTrue(width > 0);
        // Drags the start thumb from the left edge to 25.5 % and the end thumb from the right edge
        // to 75.5 %, which must come out as exactly 25 % and 75 %. For a 20,000 ms file that is
        // 5000 and 15000 ms, shown as 00:00:05, 00:00:15 and a 10 s duration.
        drag(slider, 0, width * 0.255f);
        drag(slider, width, width * 0.755f);
        assertEquals(25 * length / 100, cut.startTime);
        assertEquals(75 * length / 100, cut.endTime);
        assertEquals("00:00:05", cut.startTimeText.getText().toString());
        assertEquals("00:00:15", cut.endTimeText.getText().toString());
        assertEquals("Duration : 00:00:10", cut.durationButton.getText().toString());
        // Moving the start thumb also seeks the player to it.
        assertEquals(cut.startTime, cut.player.getCurrentPosition());

        controller.pause();
        assertFalse(cut.player.isPlaying());
        controller.resume();
        assertTrue(cut.player.isPlaying());
        controller.pause().stop().destroy();
        assertFalse(cut.player.started);
    }

    /**
     * Waits up to 20 s (20,000,000,000 ns) in 20 ms sleeps for Glide to finish, then hands back
     * the target, so the caller's get() either returns the downloaded file or throws the failure
     * as ExecutionException.
     */
    static FutureTarget<File> load(File file) throws InterruptedException {
        FutureTarget<File> target = Glide.with(RuntimeEnvironment.getApplication()).download(new MediaFileModel(file.getPath())).submit();
        long end = System.nanoTime() + 20_000_000_000L;
        while (!target.isDone()) {
            assertTrue(System.nanoTime() < end);
            Thread.sleep(20);
        }
        return target;
    }

    @Test
    public void coverLoaderGivesEmbeddedPictureAndFailsWithoutOne() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File png = new File(dir, "cover.png"), cover = new File(dir, "cover.mp3");
        File plain = TestMedia.make(new File(dir, "plain.mp3"), 1);
        // A single 32×32 red frame saved as PNG.
        TestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=red:size=32x32", "-frames:v", "1", png.getPath());
        // Muxes the PNG into a copy of the plain mp3 as an ID3v2.3 attached picture, without
        // re-encoding either stream.
        TestMedia.run("ffmpeg", "-y", "-v", "error", "-i", plain.getPath(), "-i", png.getPath(), "-map", "0", "-map", "1", "-c", "copy",
                "-id3v2_version", "3", "-metadata:s:v", "comment=Cover (front)", cover.getPath());

        // The loaded file must match the PNG byte for byte, so the loader passes the picture on
        // unchanged.
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(load(cover).get().toPath()));
        // The plain file has no picture, so CoverRetriever returns null and the load fails.
        assertThrows(ExecutionException.class, () -> load(plain).get());
    }
}
