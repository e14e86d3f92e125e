package common;

import video.mp3converter.trimmercutter.selectvideo.VidOpenGallery;

/**
 * Called when the gallery's videos are loaded: refreshes the grid and the folder panel.
 */
public class ResultCallback implements Runnable {
    public final VidOpenGallery activity;

    public ResultCallback(VidOpenGallery activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.refresh();
        activity.panel.refresh();
    }
}
