package gallery;

import android.content.Context;

/**
 * The mode chosen on the home screen (1 = video to MP3, 2 = video cutter), saved by VidHomeAct
 * under "mode" in the "mode" preferences. 0 when nothing was chosen yet.
 */
public class MediaTypeResolver {
    public static int resolve(Context context) {
        return context.getSharedPreferences("mode", 0).getInt("mode", 0);
    }
}
