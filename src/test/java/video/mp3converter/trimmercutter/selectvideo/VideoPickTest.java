/*
 * Tests the video-picking flow: VidVideoSelect lists videos from the media store and opens the
 * cutter for the current mode, while VidOpenGallery browses by folder and passes a cutter's result
 * back. Setup scans three clips: a in Movies, b in DCIM and c under ScanState.root. The picker is
 * expected to leave out c, while the gallery shows it. The mode comes from the "mode" shared
 * preference, which tests also write directly, and ClickThrottle is reset before clicks that must
 * register.
 */
package video.mp3converter.trimmercutter.selectvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import common.ClickThrottle;
import storage.ScanState;
import testsupport.TestMedia;
import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.VidHomeAct;
import video.mp3converter.trimmercutter.cutteraudio.CutterMP3;
import video.mp3converter.trimmercutter.cutteraudio.VidCutter;

@RunWith(RobolectricTestRunner.class)
public class VideoPickTest {
    /**
     * a (2 s) and b (3 s) are the clips the assertions name; c is only scanned.
     */
    File a, b;

    @Before
    public void media() {
        TestMedia.setUpStore();
        File ext = Environment.getExternalStorageDirectory();
        a = scan(new File(ext, "Movies/a.mp4"), 2);
        b = scan(new File(ext, "DCIM/b.mp4"), 3);
        scan(new File(ScanState.root, "c.mp4"), 1);
        ClickThrottle.lastClickTime = 0;
    }

    File scan(File f, int seconds) {
        TestMedia.scan(RuntimeEnvironment.getApplication(), TestMedia.make(f, seconds), "video/mp4");
        return f;
    }

    /**
     * Advances the main looper by 20 ms of virtual time per round, which also runs delayed tasks,
     * until the condition holds or 20 s of wall time have passed.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Builds a touch at the centre of the row, in the list's coordinates, with the given down time
     * and the current uptime as event time.
     */
    static MotionEvent event(View row, int action, long down) {
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f, 0);
    }

    static void tap(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(event(row, MotionEvent.ACTION_DOWN, t));
        // Down and up share one down time and no looper time passes between them, so the list sees
        // a quick tap.
        list.dispatchTouchEvent(event(row, MotionEvent.ACTION_UP, t));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a mode button on the home screen and builds the picker from the intent it started. It
     * then clears that intent, so later getNextStartedActivity calls see only the picker's own
     * starts, and waits until two rows are laid out.
     */
    VidVideoSelect openList(int button) {
        VidHomeAct home = Robolectric.buildActivity(VidHomeAct.class).setup().get();
        home.findViewById(button).performClick();
        VidVideoSelect select = Robolectric.buildActivity(VidVideoSelect.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(home).clearNextStartedActivities();
        waitFor(() -> select.recyclerView.getChildCount() == 2);
        return select;
    }

    @Test
    public void listOpensTheModesCutterOnce() {
        // Index m pairs each home button with the cutter it should open.
        Class<?>[] cutters = {CutterMP3.class, VidCutter.class};
        int[] buttons = {R.id.btn_video_to_mp3, R.id.btn_video_cutter};
        for (int m = 0; m < 2; m++) {
            ClickThrottle.lastClickTime = 0;
            VidVideoSelect select = openList(buttons[m]);
            RecyclerView list = select.recyclerView;
            assertEquals(2, list.getAdapter().getItemCount());
            // b (3 s) is listed before a (2 s); c under ScanState.root is absent, so the adapter
            // holds two items.
            assertEquals("b.mp4 00:00:03", text(list.getChildAt(0), R.id.tv_video_name) + " " + text(list.getChildAt(0), R.id.tv_video_time));
            assertEquals("a.mp4 00:00:02", text(list.getChildAt(1), R.id.tv_video_name) + " " + text(list.getChildAt(1), R.id.tv_video_time));
            tap(list, 1);
            Intent opened = shadowOf(select).getNextStartedActivity();
            assertEquals(cutters[m].getName(), opened.getComponent().getClassName());
            assertEquals(a.getPath(), opened.getStringExtra("path"));
            // An immediate second tap is expected to start nothing, because the click throttle
            // still blocks it.
            tap(list, 0);
            assertNull(shadowOf(select).getNextStartedActivity());
        }
    }

    void select(int mode) {
        // commit writes synchronously, so the next click already reads the new mode.
        RuntimeEnvironment.getApplication().getSharedPreferences("mode", 0).edit().putInt("mode", mode).commit();
    }

    @Test
    public void otherModeOpensNothing() {
        VidVideoSelect select = openList(R.id.btn_video_to_mp3);
        // Mode 3 is expected to map to no cutter, so tapping a row must start nothing.
        select(3);
        tap(select.recyclerView, 0);
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void rowsReachTheListOnTheUiThreadAndVideosOver2GbStay() throws Exception {
        // b's size becomes 3,000,000,000 bytes, above Integer.MAX_VALUE (2,147,483,647), to check
        // that such a row is still listed.
        ContentValues big = new ContentValues();
        big.put("_size", 3_000_000_000L);
        RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, big, "_data=?", new String[]{b.getPath()});
        // AsyncTask work runs on a real background thread. After it ends, the list must still be
        // empty, because the rows only arrive through the main looper, which idle() then drains.
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
        VidVideoSelect select = Robolectric.buildActivity(VidVideoSelect.class).create().get();
        background.shutdown();
        assertTrue(background.awaitTermination(20, TimeUnit.SECONDS));
        assertTrue(select.videoList.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Both rows are kept, b first and then a, the big file included.
        assertEquals(List.of(b.getPath(), a.getPath()), List.of(select.videoList.get(0).path, select.videoList.get(1).path));
    }

    @Test
    public void touchReportsPositionAndLongPress() {
        VidVideoSelect select = openList(R.id.btn_video_to_mp3);
        ArrayList<Object> seen = new ArrayList<>();
        // An extra listener records positions and long presses. The tap on row 1 records 1; a down
        // with no up, held for one second of looper time, then records "long".
        select.recyclerView.addOnItemTouchListener(new VideoTouchListener(select, select.recyclerView, new VideoTouchListener.ItemClickListener() {
            public void onItemClick(int i) {
                seen.add(i);
            }

            public void onItemLongPress() {
                seen.add("long");
            }
        }));
        tap(select.recyclerView, 1);
        View row = select.recyclerView.getChildAt(0);
        select.recyclerView.dispatchTouchEvent(event(row, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis()));
        // One second is past Android's default long-press timeout, so holding the down this long
        // triggers onItemLongPress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[1, long]", seen.toString());
    }

    @Test
    public void galleryButtonNeedsReadPermission() {
        VidVideoSelect select = openList(R.id.btn_video_to_mp3);
        // Without READ_EXTERNAL_STORAGE, the button shows a toast and starts only the permission
        // request.
        select.galleryButton.performClick();
        assertEquals(select.getString(R.string.no_read_external_storage_permission), ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(select).getNextStartedActivity().getAction());
        assertNull(shadowOf(select).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The "all" preference is set to 5 here, and is expected to be reset to 0 once the gallery
        // opens.
        select.getSharedPreferences("all", 0).edit().putInt("all", 5).commit();
        ClickThrottle.lastClickTime = 0;
        select.galleryButton.performClick();
        assertEquals(VidOpenGallery.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, select.getSharedPreferences("all", 0).getInt("all", -1));
    }

    /**
     * Checks that each cell shows the placeholder drawable, then returns the cell names sorted, so
     * the grid's order does not matter.
     */
    static ArrayList<String> names(RecyclerView grid) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            assertEquals(R.drawable.gallery_thumb_placeholder, shadowOf(((ImageView) cell.findViewById(R.id.gallery_item_thumb)).getDrawable()).getCreatedFromResId());
            names.add(text(cell, R.id.gallery_item_name));
        }
        names.sort(null);
        return names;
    }

    @Test
    public void galleryFiltersByFolderAndReturnsTheCuttersResult() {
        // Mode 1 is set before opening, and read permission is granted; unlike the picker, the
        // gallery lists c from ScanState.root.
        select(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VidOpenGallery gallery = Robolectric.buildActivity(VidOpenGallery.class).setup().get();
        waitFor(() -> gallery.mediaList.getChildCount() == 3);
        TextView folder = gallery.findViewById(R.id.gallery_folder_name);
        assertEquals("All", folder.getText().toString());
        assertEquals("[a.mp4, b.mp4, c.mp4]", names(gallery.mediaList).toString());

        gallery.findViewById(R.id.topPanel).performClick();
        assertTrue(gallery.panel.popup.isShowing());
        ListView folders = (ListView) gallery.panel.popup.getContentView();
        // The test fixes no folder order, so the Movies entry is found by searching the adapter.
        int movies = 0;
        while (!"Movies".equals(folders.getAdapter().getItem(movies))) movies++;
        folders.performItemClick(null, movies, movies);
        waitFor(() -> gallery.mediaList.getChildCount() == 1);
        assertEquals("Movies", folder.getText().toString());
        assertEquals("[a.mp4]", names(gallery.mediaList).toString());

        Class<?>[] cutters = {CutterMP3.class, VidCutter.class};
        // For modes 1 and 2 the cell opens CutterMP3 or VidCutter for a result, with request code
        // 3001 or 3002. A cancelled result keeps the gallery open, while RESULT_OK finishes it
        // with result_type 4001 or 4002.
        for (int mode = 1; mode <= 2; mode++) {
            select(mode);
            gallery.mediaList.getChildAt(0).performClick();
            IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
            assertEquals(cutters[mode - 1].getName(), opened.intent.getComponent().getClassName());
            assertEquals(3000 + mode, opened.requestCode);
            assertEquals(a.getPath(), opened.intent.getStringExtra("path"));
            if (mode == 1) {
                shadowOf(gallery).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
                assertFalse(gallery.isFinishing());
            }
            shadowOf(gallery).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
            assertTrue(gallery.isFinishing());
            assertEquals(4000 + mode, shadowOf(gallery).getResultIntent().getIntExtra("result_type", 0));
        }
        // Mode 0 matches no cutter, so a click starts nothing.
        select(0);
        gallery.mediaList.getChildAt(0).performClick();
        assertNull(shadowOf(gallery).getNextStartedActivityForResult());
    }

    @Test
    public void galleryCloseAndLeave() {
        // The folder popup is opened and then the close button must finish the screen. Running the
        // rest of the lifecycle must shut down the gallery's executor and leave the popup hidden.
        ActivityController<VidOpenGallery> controller = Robolectric.buildActivity(VidOpenGallery.class).setup();
        VidOpenGallery gallery = controller.get();
        gallery.findViewById(R.id.topPanel).performClick();
        gallery.closeButton.performClick();
        assertTrue(gallery.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(gallery.executor.executorService.isShutdown());
        assertFalse(gallery.panel.popup.isShowing());
    }
}
