package storage;

import android.os.Environment;

/**
 * The app's output folder: the public Download folder plus "/videomp3", without a trailing slash.
 */
public class ScanState {
    public static final String root =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/videomp3";
}
