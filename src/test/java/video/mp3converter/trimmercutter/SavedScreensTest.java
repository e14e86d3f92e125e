/*
 * Exercises the four saved-file screens, two for audio and two for video, as a user would. Each
 * screen is opened on a real file made by TestMedia, with the file's path in the "video_path"
 * extra. The tests check the detail labels, playback across the lifecycle, sharing, deleting and
 * the back key. setUp calls TestMedia.setUpStore before every test and points dir at
 * ScanState.root, where the files are written. The static helpers are shared by the tests: tap
 * clears the click throttle before clicking, next consumes one started intent, and await polls
 * while idling the main looper.
 */
package video.mp3converter.trimmercutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dueeeke.videoplayer.player.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import base.BaseActivity;
import common.ClickThrottle;
import devicemedia.MediaStoreProvider;
import testsupport.TestMedia;
import video.mp3converter.trimmercutter.myaudio.MyAudio;
import video.mp3converter.trimmercutter.myaudiolist.MyAudioPlayer;
import video.mp3converter.trimmercutter.myaudiolist.MyAudioPlayerList;
import video.mp3converter.trimmercutter.myvideo.MyVideo;
import video.mp3converter.trimmercutter.player.AudioListObserver;
import video.mp3converter.trimmercutter.player.AudioPlayerView;
import video.mp3converter.trimmercutter.playvideo.PlayVideoActivity;
import video.mp3converter.trimmercutter.playvideo.ShortVideoPlay;

/** The saved-audio and saved-video screens, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class SavedScreensTest {
    /**
     * Storage root from ScanState, set again in setUp; every test creates its media files here.
     */
    File dir;

    @Before
    public void setUp() {
        TestMedia.setUpStore();
        dir = new File(storage.ScanState.root);
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so the
     * detail labels are filled when this returns; the screen is given the file only through the
     * "video_path" extra.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, File file) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("video_path", file.getPath())).setup();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int id) {
        // Zeroing the throttle's last click time keeps a second tap in the same test, such as
        // confirming a delete right after cancelling one, from being dropped as too soon.
        ClickThrottle.lastClickTime = 0;
        a.findViewById(id).performClick();
    }

    static String next(Activity a) {
        // Each call removes one intent from the shadow's queue of started activities, so calls see
        // them in start order; with none left, the chained getComponent() throws
        // NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up by failing the assertion after 500 checks 20 ms apart, about ten seconds;
        // idling the main looper each round runs whatever has been posted to it, so results handed
        // back from background work are applied before the next check.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void audioScreensShowTheFileDetails() {
        File mp3 = new File(dir, "song.mp3");
        dir.mkdirs();
        // Writes a three-second sine tone encoded at 96 kb/s, so the expected length is 00:00:03
        // and the expected bit rate 96 Kb/s.
        TestMedia.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3", "-b:a", "96k", mp3.getPath());
        TestMedia.register(mp3);
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 1);
        // The shadow extractor only knows tracks that are added to it, so the probed stream bit
        // rate is handed over in this format for the screens to show.
        format.setInteger(MediaFormat.KEY_BIT_RATE, Integer.parseInt(TestMedia.run("ffprobe", "-v", "error",
                "-show_entries", "stream=bit_rate", "-of", "csv=p=0", mp3.getPath())));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getPath()), format, new byte[0]);
        // Both audio screens must show the same details for the same file.
        for (Class<? extends Activity> screen : new Class[]{MyAudioPlayerList.class, MyAudioPlayer.class}) {
            Activity a = open(screen, mp3).get();
            assertEquals("Share", text(a, R.id.gallery_title));
            assertEquals("song.mp3", text(a, R.id.file_name));
            assertEquals("Saved to: " + mp3, text(a, R.id.videofilepath));
            assertEquals(mp3.getPath(), text(a, R.id.txt_location));
            // The size is the byte count divided by 1000 with one decimal, so a file of 36,572
            // bytes reads "36.6 kB".
            assertEquals(String.format("%.1f kB", mp3.length() / 1000.0), text(a, R.id.txt_size));
            assertEquals(".mp3", text(a, R.id.txt_format));
            assertEquals("00:00:03", text(a, R.id.txt_length));
            assertEquals("96 Kb/s", text(a, R.id.file_bitrate));
        }
    }

    /** Touches the seek bar at a fraction of its track. */
    static void seek(SeekBar bar, float at) {
        // x is the fraction's point on the track between the paddings: with width 300 and 16 px
        // padding on each side, at 0.5 gives 16 + 268 × 0.5 = 150. A down and an up at the same
        // point make one tap, and idling runs anything the touch posted.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * at;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, bar.getHeight() / 2f, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void audioPlayerPlaysPausesSeeksStopsAndIsReleasedWhenTheScreenStops() {
        // An eight-second file, so half the bar is 4 s and a quarter is 2 s.
        ActivityController<MyAudioPlayerList> c = open(MyAudioPlayerList.class, TestMedia.make(new File(dir, "a.mp3"), 8));
        AudioPlayerView view = c.get().audioPlayer;
        // The window manager shows the window (Robolectric leaves it hidden, and a hidden chronometer does not tick)
        ReflectionHelpers.callInstanceMethod(view.getViewRootImpl(), "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ShadowLooper.idleMainLooper();
        // Seeking before play means the first play click starts from 4 s, shown as 00:04.
        seek(view.seekBar, 0.5f);
        view.playButton.performClick();
        MediaPlayer player = view.audioPlayer.mediaPlayer;
        assertEquals("00:04", view.chronometer.getText().toString());
        // Advancing the looper clock 2.1 s moves the player from 4000 to about 6100 ms and the
        // chronometer to 00:06.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        assertEquals(6100, player.getCurrentPosition(), 200);
        assertEquals("00:06", view.chronometer.getText().toString());
        // The second click pauses; two more seconds pass without moving either the position or the
        // text.
        view.playButton.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
        assertEquals("00:06", view.chronometer.getText().toString());

        // Seeking while paused updates both the player position and the chronometer at once.
        seek(view.seekBar, 0.25f);
        assertEquals(2000, player.getCurrentPosition(), 200);
        assertEquals("00:02", view.chronometer.getText().toString());

        // After stop() the same play button starts a new MediaPlayer, so the player reference is
        // read again before it is checked.
        view.stop();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        view.playButton.performClick();
        player = view.audioPlayer.mediaPlayer;
        // 1.1 s on from the 2 s seek point shows 00:03.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        assertEquals("00:03", view.chronometer.getText().toString());
        // Pausing and stopping the screen releases the player: the field is cleared and the old
        // player reaches END.
        c.pause().stop();
        assertNull(view.audioPlayer.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // After restart, the next play continues from the 3 s reached before the release instead
        // of from zero.
        c.restart().resume();
        view.playButton.performClick();
        assertEquals("00:03", view.chronometer.getText().toString());
        ShadowLooper.idleMainLooper();
        assertEquals(3100, view.audioPlayer.mediaPlayer.getCurrentPosition(), 200);
        // getInstance() hands out a shared observer, so it is stopped here rather than left
        // running into later tests.
        AudioListObserver.getInstance().stop();
    }

    @Test
    public void shareSendsAContentUriOfTheFile() throws Exception {
        // FileProvider keeps its roots in a static cache, but Robolectric gives each test its own storage folder
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The provider is created from the manifest entry for the app's authority, fetched with
        // GET_META_DATA so that its path configuration is available.
        Robolectric.buildContentProvider(FileProvider.class).create(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("video.mp3converter.trimmercutter.provider", PackageManager.GET_META_DATA));
        // One-second files, once through an audio screen and once through a video screen, each
        // expecting its own MIME type.
        share(open(MyAudioPlayer.class, TestMedia.make(new File(dir, "s.mp3"), 1)).get(), "audio/*");
        share(open(PlayVideoActivity.class, TestMedia.make(new File(dir, "s.mp4"), 1)).get(), "video/*");
    }

    /**
     * Share must start a chooser around an ACTION_SEND intent with the given type, a read grant
     * and a content URI under the app's provider. Opening that URI must give a descriptor as long
     * as the shown file, which ties the URI to that file.
     */
    static void share(BaseActivity a, String type) throws Exception {
        tap(a, R.id.gallery_sharebtn);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://video.mp3converter.trimmercutter.provider", uri.getScheme() + "://" + uri.getAuthority());
        String path = a.getIntent().getStringExtra("video_path");
        assertEquals(new File(path).length(), a.getContentResolver().openFileDescriptor(uri, "r").getStatSize());
    }

    /** The device's media store when the app may not delete a row itself: it hands out a delete request. */
    public static class RefusingStore extends MediaStoreProvider {
        /**
         * Always refuses, so a screen that deletes through the resolver gets a SecurityException
         * and has to ask the system instead.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new SecurityException("not the owner");
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Intent request = new Intent(method, ((ClipData) extras.getParcelable("clip_data")).getItemAt(0).getUri());
            extras.putParcelable("result", PendingIntent.getActivity(getContext(), 0, request, PendingIntent.FLAG_IMMUTABLE));
            return extras;
        }
    }

    /**
     * Each screen with its file type and the screen it must open after the delete.
     */
    @Test
    public void deleteOkRemovesTheFileAndLeaves_cancelKeepsIt() throws Exception {
        delete(MyAudioPlayerList.class, ".mp3", VidHomeAct.class, false, true);
        delete(MyAudioPlayer.class, ".mp3", MyAudio.class, false, true);
        delete(PlayVideoActivity.class, ".mp4", VidHomeAct.class, false, true);
        delete(ShortVideoPlay.class, ".mp4", MyVideo.class, false, true);
    }

    @Test
    public void deleteRefusedLaunchesTheSystemRequestAndLeavesOnOk() throws Exception {
        // Replaces the media provider with RefusingStore for this test only.
        Robolectric.setupContentProvider(RefusingStore.class, "media");
        delete(MyAudioPlayerList.class, ".mp3", VidHomeAct.class, true, true);
        delete(MyAudioPlayer.class, ".mp3", MyAudio.class, true, true);
        delete(PlayVideoActivity.class, ".mp4", VidHomeAct.class, true, true);
        delete(ShortVideoPlay.class, ".mp4", MyVideo.class, true, true);
    }

    @Test
    public void deleteOfAFileTheStoreDoesNotHoldStillRemovesIt() throws Exception {
        // With indexed false the files get no media-store row, so only the file itself is there to
        // remove.
        delete(MyAudioPlayerList.class, ".mp3", VidHomeAct.class, false, false);
        delete(MyAudioPlayer.class, ".mp3", MyAudio.class, false, false);
        delete(PlayVideoActivity.class, ".mp4", VidHomeAct.class, false, false);
        delete(ShortVideoPlay.class, ".mp4", MyVideo.class, false, false);
    }

    /**
     * Creates a one-second file named after the screen and, when indexed, a media-store row for
     * it. The delete is first cancelled, which must leave both the file and the screen in place,
     * and then confirmed. A refused delete must launch the system request for that row and leave
     * only once RESULT_OK comes back with the request's code. Otherwise the screen must remove the
     * file and the row by itself and finish. Either way it must end on the target screen.
     */
    void delete(Class<? extends BaseActivity> screen, String ext, Class<?> target, boolean refused, boolean indexed) throws Exception {
        File file = TestMedia.make(new File(dir, screen.getSimpleName() + ext), 1);
        Uri row = indexed ? TestMedia.scan(RuntimeEnvironment.getApplication(), file, ext.equals(".mp3") ? "audio/mpeg" : "video/mp4") : null;
        BaseActivity a = open(screen, file).get();
        tap(a, R.id.gallery_deletebtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Thread.sleep(200); // time for a delete that should not have started
        assertTrue(file.exists());
        assertFalse(a.isFinishing());
        tap(a, R.id.gallery_deletebtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        if (refused) {
            // The shadow keeps the last startIntentSenderForResult call in a private field, read
            // here by reflection; await waits until the screen has made that call.
            await(() -> ReflectionHelpers.getField(shadowOf(a), "lastIntentSenderRequest") != null);
            ShadowActivity.IntentSenderRequest sent = ReflectionHelpers.getField(shadowOf(a), "lastIntentSenderRequest");
            Intent request = shadowOf(a).getNextStartedActivity();
            assertEquals("create_delete_request", request.getAction());
            assertEquals(row, request.getData());
            assertFalse(a.isFinishing());
            // Delivers the user's approval as the activity result for the same request code.
            shadowOf(a).callOnActivityResult(sent.requestCode, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper();
        } else {
            await(a::isFinishing);
            assertFalse(file.exists());
            // With no row only the file's removal is checked; with one, querying it must return no
            // rows.
            assertTrue(row == null || a.getContentResolver().query(row, null, null, null, null).getCount() == 0);
        }
        assertTrue(a.isFinishing());
        assertEquals(target.getName(), next(a));
    }

    /**
     * The same three-second clip is opened on both video screens; playback must start on setup,
     * stop on pause, restart on resume and be released on destroy.
     */
    @Test
    public void videoScreensShowDetailsAndPlayWithTheLifecycle() {
        File mp4 = TestMedia.make(new File(dir, "clip.mp4"), 3);
        for (Class<? extends BaseActivity> screen : new Class[]{PlayVideoActivity.class, ShortVideoPlay.class}) {
            ActivityController<? extends BaseActivity> c = open(screen, mp4);
            Activity a = c.get();
            assertEquals(String.format("%.1f kB", mp4.length() / 1000.0), text(a, R.id.txt_size));
            assertEquals(".mp4", text(a, R.id.txt_format));
            assertEquals("00:03", text(a, R.id.txt_length));
            assertEquals("160x120", text(a, R.id.txt_resolution));
            VideoView player = a.findViewById(R.id.player);
            // The player must be given the path the screen received.
            assertEquals(mp4.getPath(), player.url);
            assertTrue(player.isPlaying());
            c.pause();
            assertFalse(player.isPlaying());
            c.resume();
            assertTrue(player.isPlaying());
            c.pause().stop().destroy();
            assertFalse(player.started);
        }
    }

    /**
     * Back on MyAudioPlayerList and PlayVideoActivity shows a rating dialog that cannot be
     * cancelled; both of its buttons close it and open the home screen, and save also opens the
     * store page. The two other screens just finish on back without starting anything.
     */
    @Test
    public void backAsksForARatingOnTheListScreensAndFinishesTheOthers() {
        File mp3 = TestMedia.make(new File(dir, "b.mp3"), 1), mp4 = TestMedia.make(new File(dir, "b.mp4"), 1);
        for (int save : new int[]{R.id.tvCancel, R.id.tvSave}) {
            // Fresh activities on every pass, since each one is finished by its back press.
            for (Activity a : new Activity[]{open(MyAudioPlayerList.class, mp3).get(), open(PlayVideoActivity.class, mp4).get()}) {
                a.onBackPressed();
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertFalse(shadowOf(dialog).isCancelable());
                dialog.findViewById(save).performClick();
                ShadowLooper.idleMainLooper();
                assertFalse(dialog.isShowing());
                assertEquals(VidHomeAct.class.getName(), next(a));
                if (save == R.id.tvSave) {
                    // The store intent is started after the home-screen intent, so it is the
                    // second one taken from the queue.
                    assertEquals("market://details?id=video.mp3converter.trimmercutter", shadowOf(a).getNextStartedActivity().getDataString());
                }
                assertTrue(a.isFinishing());
            }
        }
        for (Activity a : new Activity[]{open(MyAudioPlayer.class, mp3).get(), open(ShortVideoPlay.class, mp4).get()}) {
            a.onBackPressed();
            assertTrue(a.isFinishing());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void aMissingFileLeavesLengthAndFormatEmpty() {
        // The file is never created; only its path is used.
        File gone = new File(dir, "gone.mp3");
        // The device's retriever refuses a file that is not there
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(gone.getPath()), new IllegalArgumentException());
        for (Class<? extends BaseActivity> screen : new Class[]{MyAudioPlayerList.class, MyAudioPlayer.class, PlayVideoActivity.class, ShortVideoPlay.class}) {
            Activity a = open(screen, gone).get();
            // With no file, the size reads "0 B" and the length and format labels stay empty on
            // all four screens.
            assertEquals("0 B", text(a, R.id.txt_size));
            assertEquals("", text(a, R.id.txt_format));
            assertEquals("", text(a, R.id.txt_length));
        }
    }
}
