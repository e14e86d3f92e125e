package testsupport;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import devicemedia.MediaStoreProvider;
import devicemedia.ShadowMediaScanner;

/**
 * Real media files made with ffmpeg, registered with the media-store stand-in and with
 * Robolectric's retriever and player shadows as the device would report them.
 */
public class TestMedia {
    public static void setUpStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Runs a command, returns its output, fails the test on a non-zero exit. */
    public static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(out, 0, process.waitFor());
            return out.trim();
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A video with a sine audio track, or an mp3 when the name ends in .mp3; registered with the shadows. */
    public static File make(File file, int seconds) {
        file.getParentFile().mkdirs();
        String d = ":duration=" + seconds;
        if (file.getName().endsWith(".mp3")) {
            run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440" + d, "-c:a", "libmp3lame", file.getPath());
        } else {
            run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10" + d,
                    "-f", "lavfi", "-i", "sine=frequency=440" + d, "-c:v", "mpeg4", "-c:a", "aac", "-shortest", file.getPath());
        }
        register(file);
        return file;
    }

    /** Length in ms as ffprobe reads it. */
    public static long durationMs(File file) {
        return Math.round(1000 * Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath())));
    }

    /** Tells the retriever and player shadows the file's real length (and size for videos). */
    public static void register(File file) {
        DataSource source = DataSource.toDataSource(file.getPath());
        long duration = durationMs(file);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        String size = run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=width,height", "-of", "csv=p=0", file.getPath());
        if (!size.isEmpty()) {
            String[] wh = size.split(",");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, wh[0]);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, wh[1]);
        }
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) duration, 0));
    }

    /** Adds the file to the media store, as the device's scanner would. */
    public static Uri scan(Context context, File file, String mime) {
        return ShadowMediaScanner.add(context, file.getPath(), mime);
    }
}
