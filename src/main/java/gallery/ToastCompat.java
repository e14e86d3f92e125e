package gallery;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * One shared toast, and the fields to reach its inner handler (Toast.mTN.mHandler), so that on
 * API 25 the handler can be wrapped and a toast shown after its window is gone does not crash.
 * The fields stay null when the platform does not have them.
 */
public class ToastCompat {
    public static Toast toast;
    public static Field innerField;
    public static Field handlerField;

    static {
        try {
            innerField = Toast.class.getDeclaredField("mTN");
            innerField.setAccessible(true);
            handlerField = innerField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Passes messages on to the wrapped handler and swallows a bad-token crash. */
    public static class HandlerWrapper extends Handler {
        public final Handler handler;

        public HandlerWrapper(Handler handler) {
            super(handler.getLooper());
            this.handler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            handler.handleMessage(msg);
        }
    }
}
