/*
 * Shared state for the gallery screen. MediaLoadTask fills it through setVideos, which also
 * rebuilds the folder list. GalleryPanel sets position, and GalleryAdapter reads items() for the
 * grid. activityCallback and resultCallback are not set here.
 */
package gallery;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import common.ActivityCallback;
import common.ResultCallback;
import media.MediaSource;
import videolist.VideoItem;

/**
 * Holds the loaded videos and the chosen folder: position 0 is all folders, n the n-th folder.
 */
public class GalleryController {
    public final Activity activity;
    public final MediaSource source;
    public int position;
    public MediaLoadTask loadTask;
    public ActivityCallback activityCallback;
    public ResultCallback resultCallback;
    /** Videos, newest first, mapped to their folder names. */
    public LinkedHashMap<VideoItem, String> videos = new LinkedHashMap<>();
    public final ArrayList<String> folders = new ArrayList<>();

    public GalleryController(Activity activity, MediaSource source) {
        this.activity = activity;
        this.source = source;
        this.loadTask = new MediaLoadTask(this);
    }

    public void setVideos(LinkedHashMap<VideoItem, String> loaded) {
        videos = loaded;
        folders.clear();
        for (String folder : loaded.values()) {
            // Keeps each folder at its first appearance; since videos come newest first, folders
            // are ordered by their newest video.
            if (!folders.contains(folder)) {
                folders.add(folder);
            }
        }
    }

    public String folderName() {
        // position must be between 0 and folders.size(); a larger value makes folders.get throw.
        return position == 0 ? "All" : folders.get(position - 1);
    }

    /** The videos of the chosen folder. */
    public ArrayList<VideoItem> items() {
        ArrayList<VideoItem> items = new ArrayList<>();
        for (Map.Entry<VideoItem, String> entry : videos.entrySet()) {
            // Folders are matched by name, so two buckets with the same display name show as one
            // folder.
            if (position == 0 || entry.getValue().equals(folders.get(position - 1))) {
                items.add(entry.getKey());
            }
        }
        return items;
    }
}
