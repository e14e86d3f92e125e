package gallery;

import android.os.AsyncTask;

import java.util.LinkedHashMap;

import videolist.VideoItem;

/**
 * Loads the videos off the UI thread, then hands them to the controller and calls its
 * resultCallback.
 */
public class MediaLoadTask extends AsyncTask<Void, Void, LinkedHashMap<VideoItem, String>> {
    public final GalleryController controller;

    public MediaLoadTask(GalleryController controller) {
        this.controller = controller;
    }

    @Override
    protected LinkedHashMap<VideoItem, String> doInBackground(Void... voids) {
        return controller.source.load(controller.activity);
    }

    @Override
    protected void onPostExecute(LinkedHashMap<VideoItem, String> videos) {
        controller.setVideos(videos);
        if (controller.resultCallback != null) {
            controller.resultCallback.run();
        }
    }
}
