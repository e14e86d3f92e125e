package media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.LinkedHashMap;

import videolist.VideoItem;

/**
 * Reads the device's videos from MediaStore, newest first.
 */
public class MediaSource {

    /** Each video, in order, mapped to its folder (bucket) name ("" when it has none). */
    public LinkedHashMap<VideoItem, String> load(Context context) {
        LinkedHashMap<VideoItem, String> videos = new LinkedHashMap<>();
        String[] projection = {"_data", "_display_name", "duration", "bucket_display_name", "date_added"};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, "date_added DESC");
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            long ms = cursor.getLong(2);
            String bucket = cursor.getString(3);
            // HH:MM:SS, hours not wrapped
            String duration = String.format("%02d:%02d:%02d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60);
            videos.put(new VideoItem(name, path, duration), bucket == null ? "" : bucket);
        }
        cursor.close();
        return videos;
    }
}
