package media;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.widget.Toast;

public class MediaUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the duration (ms) of the file at path. Returns null when the file cannot be read or has
     * no duration; the cutter views treat null as "nothing loaded".
     */
    public static MediaFileInfo getMediaFileInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            MediaFileInfo info = new MediaFileInfo();
            info.duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static void showShortDurationMessage(Activity activity) {
        Toast.makeText(activity, "Please select at least 5 seconds", Toast.LENGTH_SHORT).show();
    }
}
