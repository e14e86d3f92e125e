/*
 * Drives the VidCutter screen under Robolectric, reusing CutterMP3Test's setUp and its static
 * helpers, with ShadowMediaScanner standing in for the platform scanner. The main test takes one
 * screen through three taps on the cut button: a too-short range that only warns, a 9-second cut
 * checked by codecs, length and media-store entry, and a cut after the source video is deleted,
 * which must fail. The other tests check preview looping within the range and lifecycle handling.
 */
package video.mp3converter.trimmercutter.cutteraudio;

import static org.junit.Assert.*;
import static video.mp3converter.trimmercutter.cutteraudio.CutterMP3Test.*;

import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import devicemedia.ShadowMediaScanner;
import testsupport.TestMedia;
import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.playvideo.PlayVideoActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class VidCutterTest {
    @Before
    public void setUp() {
        // CutterMP3Test's setUp runs on a fresh instance to prepare the static fixtures, such as
        // video, that the imported helpers read.
        new CutterMP3Test().setUp();
    }

    @Test
    public void cutsRangeIntoVideoOrWarnsWhenShortOrFailed() throws Exception {
        VidCutter c = open(VidCutter.class).get();
        // This drag leaves a range under five seconds, so the tap must only toast and never create
        // a progress dialog.
        drag(c.durView, 100, 15.5f);
        tap(c);
        assertEquals("Please select at least 5 seconds", ShadowToast.getTextOfLatestToast());
        assertNull(c.progressDialog);

        // These two drags leave a 00:00:06 to 00:00:15 range, which the labels show as a 9-second
        // duration.
        drag(c.durView, 15.5f, 50.5f);
        drag(c.durView, 0, 20.5f);
        assertEquals("00:00:06", text(c, R.id.start_time));
        assertEquals("00:00:15", text(c, R.id.end_time));
        assertEquals("Duration : 00:00:09", text(c, R.id.btn_duration));
        tap(c);
        assertTrue(c.progressDialog.isShowing());
        File cut = output(await(c, 60), PlayVideoActivity.class, "-cut.mp4");
        assertEquals(100, progress(c.progressDialog));
        assertEquals("mpeg4\naac", probe(cut, "stream=codec_name"));
        // The 9000 ms expected here is the 6 s to 15 s selection, with 700 ms of slack.
        assertEquals(9000, TestMedia.durationMs(cut), 700);
        assertEquals(1, indexed(c, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cut));

        // Deleting the source makes the next cut fail: await gives null within 3 s, the dialog is
        // hidden and a failure toast shows.
        assertTrue(video.delete());
        tap(c);
        assertNull(await(c, 3));
        assertFalse(c.progressDialog.isShowing());
        assertEquals("Failed to process file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewLoopsInRange() {
        VidCutter c = open(VidCutter.class).get();
        loopsInRange(c.durView, c.videoView);
    }

    @Test
    public void lifecyclePausesResumesAndReleases() {
        pausesResumesAndReleases(VidCutter.class);
    }
}
