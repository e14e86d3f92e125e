/*
 * Tests CutterMP3, which cuts the audio out of a video. The user picks a range on the slider and a
 * format tab with its bitrate or compression controls; save then runs ffmpeg behind a progress
 * dialog and opens MyAudioPlayerList on the output file. setUp makes a fresh 30-second clip before
 * each test, so the slider percentages used here map to whole seconds. ShadowMediaScanner is
 * installed for the class, and the mp3 save expects one media-store row for its output. The
 * helpers drag thumbs by percent, tap save past the throttle and poll for the next screen while
 * idling the main looper.
 */
package video.mp3converter.trimmercutter.cutteraudio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import common.ClickThrottle;
import devicemedia.ShadowMediaScanner;
import storage.ScanState;
import testsupport.TestMedia;
import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.cutteraudio.cutter.DurView;
import video.mp3converter.trimmercutter.cutteraudio.cutter.TimeSliderView;
import video.mp3converter.trimmercutter.myaudiolist.MyAudioPlayerList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class CutterMP3Test {
    /**
     * Static so that the static helpers can reach it; setUp replaces it before every test.
     */
    static File video;

    @Before
    public void setUp() {
        TestMedia.setUpStore();
        video = TestMedia.make(new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4"), 30);
    }

    static <A extends Activity> ActivityController<A> open(Class<A> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("path", video.getPath())).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Drags a thumb of the slider from one percent of its width to another. */
    static void drag(DurView dv, float from, float to) {
        TimeSliderView slider = dv.rangeSlider;
        // One percent of the slider's width in pixels; the assertion fails if layout has not yet
        // given the slider a width.
        float w = slider.getWidth() / 100f;
        assertTrue(w > 0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at the from percent, then a move and an up at the to percent.
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (action == MotionEvent.ACTION_DOWN ? from : to) * w, 10, 0));
        }
    }

    /** Taps save, past the throttle. */
    static void tap(Activity a) {
        ClickThrottle.lastClickTime = 0;
        a.findViewById(R.id.btn_save).performClick();
    }

    /** Waits for ffmpeg and the next screen; null if none in the given seconds. */
    static Intent await(Activity a, int seconds) throws InterruptedException {
        // seconds × 20 rounds of 50 ms, so 60 gives 1200 rounds; idling first lets results posted
        // back to the main looper start the next screen.
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static File output(Intent next, Class<?> screen, String suffix) {
        // The saved file must be handed to the given screen in "video_path", lie directly in
        // ScanState.root, end with the suffix and exist.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        File out = new File(next.getStringExtra("video_path"));
        assertEquals(ScanState.root, out.getParent());
        assertTrue(out.getName().endsWith(suffix) && out.exists());
        return out;
    }

    /** The dialog's last progress: its bar's, or the value kept when it came after dismissal. */
    static int progress(ProgressDialog pd) throws ReflectiveOperationException {
        Field kept = ProgressDialog.class.getDeclaredField("mProgressVal");
        kept.setAccessible(true);
        return Math.max(pd.getProgress(), kept.getInt(pd));
    }

    /** Media-store rows for the file, as the scan left them. */
    static int indexed(Activity a, Uri table, File f) {
        // Counts the rows whose _data column equals the file's path; 1 means the scan indexed it
        // once.
        return a.getContentResolver().query(table, null, "_data=?", new String[]{f.getPath()}, null).getCount();
    }

    static String probe(File f, String entries) {
        return TestMedia.run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", f.getPath());
    }

    /** Range 10–40 % of 30 s, then ten seconds of play: the loop goes back to 3 s at 12 s. */
    static void loopsInRange(DurView dv, VideoView player) {
        // Without the loop the player would be at 3 s + 10 s = 13 s, past the 12 s end, so the
        // upper bound catches a missing loop.
        drag(dv, 0, 10.5f);
        drag(dv, 100, 40.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long at = player.getCurrentPosition();
        assertTrue("at " + at, player.isPlaying() && at >= 3000 && at < 12000);
    }

    /**
     * On open, the range is the whole 30 s and mp3 is the format; the bitrate spinner lists the
     * resource array with 320k selected, and the flac controls are hidden.
     */
    @Test
    public void opensWithFullRangeAndMp3() {
        CutterMP3 c = open(CutterMP3.class).get();
        assertEquals("00:00:00", text(c, R.id.start_time));
        assertEquals("00:00:30", text(c, R.id.end_time));
        assertEquals("Duration : 00:00:30", text(c, R.id.btn_duration));
        assertEquals("mp3", c.outputFormat);
        assertArrayEquals(c.bitrateOptions, c.getResources().getStringArray(R.array.bitrate));
        assertEquals("320k", c.spinnerBitrate.getSelectedItem().toString());
        assertEquals(View.GONE, c.findViewById(R.id.lnr_flac).getVisibility());
    }

    @Test
    public void draggingThumbsSetsRangeAndSeeks() {
        CutterMP3 c = open(CutterMP3.class).get();
        // 20.5 % of 30 s gives 6 s for the start and seeks the player there; 60.5 % gives 18 s for
        // the end, so the range is 12 s.
        drag(c.durView, 0, 20.5f);
        assertEquals("00:00:06", text(c, R.id.start_time));
        assertEquals(6000, c.videoView.getCurrentPosition());
        drag(c.durView, 100, 60.5f);
        assertEquals("00:00:18", text(c, R.id.end_time));
        assertEquals("Duration : 00:00:12", text(c, R.id.btn_duration));
        assertEquals(18000, c.endMs);
    }

    /**
     * Clicks the tabs from ogg back to mp3 and, after each click, lists the visible control
     * groups; for flac, opus and ogg it also appends the level bar's maximum and the shown level,
     * and the level field must match the bar. Only the chosen tab has white text on the orange
     * background; the others have black text and a background not made from a resource (-1).
     */
    @Test
    public void formatTabsShowTheirControls() {
        CutterMP3 c = open(CutterMP3.class).get();
        int[] tabs = {R.id.tv_mp3, R.id.tv_aac, R.id.tv_flac, R.id.tv_opus, R.id.tv_ogg};
        String[] shown = {"mp3_type lnr_bitrate", "lnr_bitrate", "lnr_flac 12 10", "lnr_flac 10 8", "lnr_flac 10 8"};
        for (int i = tabs.length - 1; i >= 0; i--) {
            c.findViewById(tabs[i]).performClick();
            String got = "";
            for (int id : new int[]{R.id.mp3_type, R.id.lnr_bitrate, R.id.lnr_flac}) {
                if (c.findViewById(id).getVisibility() == View.VISIBLE) {
                    got += " " + c.getResources().getResourceEntryName(id);
                }
            }
            // Indexes 2 and up are flac, opus and ogg, the tabs with a compression level.
            if (i >= 2) {
                got += " " + c.levelSeekBar.getMax() + " " + text(c, R.id.txt_compression_level);
                assertEquals(c.levelSeekBar.getProgress(), c.compressionLevel);
            }
            assertEquals(shown[i], got.trim());
            for (int t : tabs) {
                TextView tab = c.findViewById(t);
                assertEquals(t == tabs[i] ? 0xFFFFFFFF : 0xFF000000, tab.getCurrentTextColor());
                assertEquals(t == tabs[i] ? R.drawable.orange_fifteen_corner_bac : -1,
                        shadowOf(tab.getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void savesRangeAsMp3AacAndFlac() throws Exception {
        CutterMP3 c = open(CutterMP3.class).get();
        // The range is 3 s to 12 s of the clip, so each output must last about 9 s.
        drag(c.durView, 0, 10.5f);
        drag(c.durView, 100, 40.5f);
        tap(c);
        // The dialog shows at once, and by the time the next screen opens it must have reached 100
        // and been dismissed.
        assertTrue(c.pd.isShowing());
        File mp3 = output(await(c, 60), MyAudioPlayerList.class, "-audio.mp3");
        assertTrue(progress(c.pd) == 100 && !c.pd.isShowing());
        // A constant bit rate mp3 at the selected 320k.
        assertEquals("mp3,320000", probe(mp3, "stream=codec_name,bit_rate"));
        assertEquals(9000, TestMedia.durationMs(mp3), 100);
        assertEquals(1, indexed(c, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mp3));

        // With VBR on, a save with the top option and a save with the first spinner option; the
        // first file must average a higher bit rate than the second.
        c.vbrRadio.performClick();
        tap(c);
        File vbr320 = output(await(c, 60), MyAudioPlayerList.class, "-audio.mp3");
        c.spinnerBitrate.setSelection(0);
        tap(c);
        File vbr32 = output(await(c, 60), MyAudioPlayerList.class, "-audio.mp3");
        assertTrue(Integer.parseInt(probe(vbr320, "format=bit_rate")) > Integer.parseInt(probe(vbr32, "format=bit_rate")));

        // aac and flac keep the same range and get their own suffixes.
        c.findViewById(R.id.tv_aac).performClick();
        tap(c);
        File aac = output(await(c, 60), MyAudioPlayerList.class, "-audio.aac");
        assertEquals("aac", probe(aac, "stream=codec_name"));

        c.findViewById(R.id.tv_flac).performClick();
        tap(c);
        File flac = output(await(c, 60), MyAudioPlayerList.class, "-audio.flac");
        assertEquals("flac", probe(flac, "stream=codec_name"));
        assertEquals(9000, TestMedia.durationMs(flac), 100);
    }

    @Test
    public void tooShortRangeOrSecondTapRunsNoFfmpeg() {
        CutterMP3 c = open(CutterMP3.class).get();
        // 15.5 % of 30 s puts the end near 4.6 s, under the 5 s minimum, so save only shows a
        // toast. The second click does not reset the throttle and must add no toast, and pd is
        // never created.
        drag(c.durView, 100, 15.5f);
        tap(c);
        c.findViewById(R.id.btn_save).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Please select at least 5 seconds", ShadowToast.getTextOfLatestToast());
        assertNull(c.pd);
    }

    @Test
    public void ffmpegFailingOnMissingInputOpensNothing() throws Exception {
        CutterMP3 c = open(CutterMP3.class).get();
        // The input is deleted after the screen has opened, so ffmpeg fails: there is no next
        // screen within 3 s, no output file, the dialog is dismissed and a failure toast is shown.
        assertTrue(video.delete());
        tap(c);
        assertNull(await(c, 3));
        assertFalse(new File(c.outputPath).exists());
        assertFalse(c.pd.isShowing());
        assertEquals("Failed to process audio file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewLoopsInRange() {
        CutterMP3 c = open(CutterMP3.class).get();
        loopsInRange(c.durView, c.videoView);
    }

    @Test
    public void lifecyclePausesResumesAndReleases() {
        pausesResumesAndReleases(CutterMP3.class);
    }

    /**
     * Pause must stop the preview and resume restart it; the back button must stop it and finish
     * the screen, and destroy leaves it not started.
     */
    static void pausesResumesAndReleases(Class<? extends Activity> screen) {
        ActivityController<? extends Activity> ac = open(screen);
        VideoView v = ac.get().findViewById(R.id.player);
        ac.pause();
        assertFalse(v.isPlaying());
        ac.resume();
        assertTrue(v.isPlaying());
        ac.get().findViewById(R.id.btn_back).performClick();
        assertTrue(!v.isPlaying() && ac.get().isFinishing());
        ac.pause().stop().destroy();
        assertFalse(v.started);
    }
}
