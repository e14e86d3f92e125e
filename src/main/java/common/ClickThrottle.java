package common;

import android.util.Log;

/**
 * Drops a tap that comes within 500 ms of the previous one. The time is stored even for ignored
 * taps, so tapping every 400 ms stays ignored. The key is only logged.
 */
public class ClickThrottle {
    public static String tag = "ClickThrottle";
    public static long lastClickTime;

    public static boolean isFast(String key) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isFast = currentTimeMillis - lastClickTime <= 500L;
        Log.e(tag, key + " : " + (currentTimeMillis - lastClickTime));
        lastClickTime = currentTimeMillis;
        return isFast;
    }
}
