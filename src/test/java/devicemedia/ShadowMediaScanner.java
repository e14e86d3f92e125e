package devicemedia;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's media scanner, test side: Robolectric's MediaScannerConnection never calls the
 * listener, so this one adds the file to the media-store stand-in, as the device would, with the
 * duration and size the (shadowed) MediaMetadataRetriever reports, then calls onScanCompleted.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            String mime = mimeTypes == null ? null : mimeTypes[i];
            // Like the device, a path naming no file (a file:// URI string, say) indexes nothing
            Uri uri = new java.io.File(path).exists() ? add(context, path, mime) : null;
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }

    /** Adds one file to the media store, as a scan would; mime decides the audio or video table. */
    public static Uri add(Context context, String path, String mime) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("mime_type", mime);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            values.put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (width != null) {
                values.put("resolution", width + "x" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
        } catch (RuntimeException unknownToRetriever) {
        }
        Uri table = mime != null && mime.startsWith("audio") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return context.getContentResolver().insert(table, values);
    }
}
