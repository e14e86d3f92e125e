/*
 * Routes a tapped gallery video to the editor that matches the mode saved on the home screen,
 * passing the video's path as the "path" extra.
 */
package common;

import android.content.Intent;

import gallery.MediaTypeResolver;
import video.mp3converter.trimmercutter.cutteraudio.CutterMP3;
import video.mp3converter.trimmercutter.cutteraudio.VidCutter;
import video.mp3converter.trimmercutter.selectvideo.VidOpenGallery;
import videolist.VideoItem;

/**
 * Opens a tapped gallery video: mode 1 in CutterMP3 (request 3001), mode 2 in VidCutter
 * (request 3002); any other mode does nothing.
 */
public class ActivityCallback {
    public final VidOpenGallery activity;

    public ActivityCallback(VidOpenGallery activity) {
        this.activity = activity;
    }

    public void onVideoSelected(VideoItem item) {
        // The mode is read again on each tap, so a changed preference applies to the next tap; 0
        // (nothing chosen) falls through and opens nothing.
        int mode = MediaTypeResolver.resolve(activity);
        if (mode == 1) {
            // startActivityForResult delivers the editor's result back to this gallery activity
            // under the given request code.
            activity.startActivityForResult(new Intent(activity, CutterMP3.class).putExtra("path", item.path), 3001);
        } else if (mode == 2) {
            activity.startActivityForResult(new Intent(activity, VidCutter.class).putExtra("path", item.path), 3002);
        }
    }
}
