package gallery;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The small pool that makes the gallery's thumbnails; results go back through the activity's
 * UI thread.
 */
public class ExecutorHolder {
    public final Activity activity;
    public final ExecutorService executorService = Executors.newFixedThreadPool(2);

    public ExecutorHolder(Activity activity) {
        this.activity = activity;
    }
}
