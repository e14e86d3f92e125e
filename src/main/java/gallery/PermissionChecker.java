package gallery;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * True when every permission is granted; otherwise asks for the missing ones and returns false.
 */
public class PermissionChecker {
    public static final int REQUEST_CODE = 1001;

    public static boolean check(Activity activity, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }
}
