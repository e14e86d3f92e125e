/*
 * Launches the home activity under Robolectric and prints the text it shows by walking its decor
 * view tree depth first.
 */
package video.mp3converter.trimmercutter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import devicemedia.MediaStoreProvider;

/**
 * Starts the app under Robolectric (its host) and prints what the home screen shows:
 * mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Registered before the activity is built, so any media-store query made during setup
        // reaches this provider under the "media" authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        VidHomeAct home = Robolectric.buildActivity(VidHomeAct.class).setup().get();
        System.out.println("== " + home.getClass().getSimpleName() + " ==");
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Button is a TextView subclass, so buttons pass this check and only gain the prefix;
        // isShown() skips gone views and views under a hidden parent.
        if (view instanceof TextView && view.isShown()) {
            System.out.println((view instanceof android.widget.Button ? "[button] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
