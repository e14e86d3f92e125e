/*
 * Tests the MyAudio and MyVideo list screens, and deleting files from their players, against a
 * media store prepared by TestMedia. Each clip is written, scanned and then given a rising
 * date_added value, so the newest-first order asserted on is predictable, and only files under
 * ScanState.root are expected in the lists. Helpers open each screen and poll the main looper
 * until loading ends, read the row texts, and tap rows with synthetic touches.
 * ClickThrottle.lastClickTime is reset before taps that must not be swallowed as repeated clicks.
 */
package video.mp3converter.trimmercutter.myaudio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import common.ClickThrottle;
import storage.ScanState;
import testsupport.TestMedia;
import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.myaudiolist.MyAudioPlayer;
import video.mp3converter.trimmercutter.myvideo.MyVideo;
import video.mp3converter.trimmercutter.playvideo.ShortVideoPlay;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    /**
     * The app's own folder; files elsewhere on external storage are expected to be left out of
     * both lists.
     */
    File app = new File(ScanState.root);
    /**
     * Seed for date_added: each add raises it by one, so a later add is the newer row.
     */
    long time = 1_700_000_000;

    @Before
    public void setUp() {
        TestMedia.setUpStore();
    }

    /**
     * Polls the condition, idling the main looper and sleeping 20 ms between checks so background
     * work can post its results. It fails once 20 s of nanoTime have passed, and idles once more
     * after success so callbacks posted alongside the final result also run.
     */
    static void await(BooleanSupplier done) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue(System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    File add(File file, int seconds, String mime) {
        // TestMedia.make writes a clip of the given seconds and scan returns its content uri. The
        // update then overwrites date_added with the next counter value (1_700_000_001 on the
        // first call, 1_700_000_002 on the next), because list order is asserted on it.
        Uri uri = TestMedia.scan(RuntimeEnvironment.getApplication(), TestMedia.make(file, seconds), mime);
        ContentValues saved = new ContentValues();
        saved.put("date_added", ++time);
        RuntimeEnvironment.getApplication().getContentResolver().update(uri, saved, null, null);
        return file;
    }

    MyAudio openMyAudio(Intent intent) {
        // MyAudio is expected to show a ProgressDialog while it loads, so the dialog being hidden
        // marks the list as filled.
        MyAudio screen = Robolectric.buildActivity(MyAudio.class, intent).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    MyVideo openMyVideo(Intent intent) {
        // MyVideo shows no such dialog here; its adapter receiving a cursor marks the load as
        // done.
        MyVideo screen = Robolectric.buildActivity(MyVideo.class, intent).setup().get();
        await(() -> screen.adapter.getCursor() != null);
        return screen;
    }

    /**
     * For each child view of the list, joins the texts of the given ids with spaces. Only child
     * views that exist are read, not adapter items.
     */
    static List<String> rows(ViewGroup list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String text = "";
            for (int id : ids) text += ((TextView) row.findViewById(id)).getText() + " ";
            rows.add(text.trim());
        }
        return rows;
    }

    static void tap(View view, View row) {
        // The touch lands 5 px inside the row's top-left corner, in the list's coordinates, and
        // the up event comes 50 ms after the down.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void myAudioListsAppAudioNewestFirstAndOpensPlayer() {
        File a = add(new File(app, "a.mp3"), 2, "audio/mpeg");
        add(new File(app, "b.mp3"), 65, "audio/mpeg");
        add(new File(Environment.getExternalStorageDirectory(), "Music/c.mp3"), 3, "audio/mpeg");
        MyAudio screen = openMyAudio(null);

        // b (65 s, added later) comes before a (2 s), with durations shown as HH:MM:SS; c in Music
        // lies outside the app folder and is absent.
        assertEquals(List.of("b.mp3 00:01:05", "a.mp3 00:00:02"), rows(screen.recyclerView, R.id.tv_video_name, R.id.tv_video_time));
        // After the reset, two quick taps are made: the first (row 1, file a) must start the
        // player and the second must start nothing.
        ClickThrottle.lastClickTime = 0;
        tap(screen.recyclerView, screen.recyclerView.getChildAt(1));
        tap(screen.recyclerView, screen.recyclerView.getChildAt(0));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyAudioPlayer.class.getName(), open.getComponent().getClassName());
        assertEquals(a.getPath(), open.getStringExtra("video_path"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myVideoListsSavedVideosNewestFirstAndOpensPlayer() {
        File a = add(new File(app, "a.mp4"), 1, "video/mp4");
        add(new File(app, "b.mp4"), 1, "video/mp4");
        add(new File(Environment.getExternalStorageDirectory(), "Movies/c.mp4"), 1, "video/mp4");
        MyVideo screen = openMyVideo(null);

        assertEquals("Video Saved", ((TextView) screen.findViewById(R.id.gallery_title)).getText());
        // For these clips the second column shows the size 160x120, and the thumbnail view carries
        // a Glide target tag, showing that an image load was started.
        assertEquals(List.of("b.mp4 160x120", "a.mp4 160x120"), rows(screen.videoList, R.id.tv_video_name, R.id.tv_video_time));
        assertNotNull(screen.videoList.getChildAt(0).findViewById(R.id.iv_video_thumb).getTag(R.id.glide_custom_view_target_tag));
        screen.videoList.performItemClick(screen.videoList.getChildAt(1), 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShortVideoPlay.class.getName(), open.getComponent().getClassName());
        assertEquals(a.getPath(), open.getStringExtra("video_path"));

        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens the player on a path, presses delete and confirms the dialog, then waits for the
     * player to finish. The intent it started must target the given list class and is returned so
     * that the list can be reopened from it.
     */
    Intent deleteFrom(Class<? extends Activity> player, String path, Class<?> list) {
        Activity screen = Robolectric.buildActivity(player, new Intent().putExtra("video_path", path)).setup().get();
        ClickThrottle.lastClickTime = 0;
        screen.findViewById(R.id.gallery_deletebtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(screen::isFinishing);
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(list.getName(), back.getComponent().getClassName());
        return back;
    }

    @Test
    public void listsComeBackWithoutDeletedFile() {
        File a = add(new File(app, "a.mp3"), 2, "audio/mpeg");
        add(new File(app, "b.mp3"), 2, "audio/mpeg");
        File v = add(new File(app, "v.mp4"), 1, "video/mp4");
        add(new File(app, "w.mp4"), 1, "video/mp4");

        // Each list is opened from the intent its player sent back after the delete, and must show
        // only the remaining file.
        MyAudio audio = openMyAudio(deleteFrom(MyAudioPlayer.class, a.getPath(), MyAudio.class));
        assertEquals(List.of("b.mp3"), rows(audio.recyclerView, R.id.tv_video_name));
        MyVideo video = openMyVideo(deleteFrom(ShortVideoPlay.class, v.getPath(), MyVideo.class));
        assertEquals(List.of("w.mp4"), rows(video.videoList, R.id.tv_video_name));
    }

    @Test
    public void noMatchingFilesGiveEmptyListsAndFileWithoutLengthIsLeftOut() {
        add(new File(Environment.getExternalStorageDirectory(), "Music/c.mp3"), 1, "audio/mpeg");
        add(new File(Environment.getExternalStorageDirectory(), "Movies/c.mp4"), 1, "video/mp4");
        // This clip has duration metadata "0", and unreadable.mp3 is scanned without ever being
        // written. Both are expected to be left out, along with the files outside the app folder,
        // so both lists are empty.
        File empty = new File(app, "empty.mp3");
        TestMedia.run("ffmpeg", "-y", "-v", "quiet", "-f", "lavfi", "-i", "sine", "-t", "0", empty.getPath());
        ShadowMediaMetadataRetriever.addMetadata(empty.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        TestMedia.scan(RuntimeEnvironment.getApplication(), empty, "audio/mpeg");
        // and one whose length cannot be read at all
        TestMedia.scan(RuntimeEnvironment.getApplication(), new File(app, "unreadable.mp3"), "audio/mpeg");

        assertEquals(0, openMyAudio(null).audioList.size());
        MyVideo video = openMyVideo(null);
        assertEquals(0, video.videoList.getCount());
        // Clicking position 0 on the empty video list still starts the player, with an empty path
        // extra.
        video.videoList.performItemClick(null, 0, 0);
        assertEquals("", shadowOf(video).getNextStartedActivity().getStringExtra("video_path"));
    }
}
