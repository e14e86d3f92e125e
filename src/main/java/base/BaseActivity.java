/*
 * Base screen class: a launcher helper that takes the callback before the contract, and a
 * delete-failure toast.
 */
package base;

import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

public class BaseActivity extends ComponentActivity {
    /**
     * Same rule as registerForActivityResult: call it before the activity reaches STARTED,
     * normally while it is being created.
     */
    public final <I, O> ActivityResultLauncher<I> registerForResult(ActivityResultCallback<O> callback, ActivityResultContract<I, O> contract) {
        return registerForActivityResult(contract, callback);
    }

    /** Tells the user a file was not deleted; callable from the delete's background thread. */
    public final void deleteFailed() {
        // runOnUiThread runs at once on the UI thread and otherwise posts, so the toast is always
        // made there.
        runOnUiThread(() -> Toast.makeText(this, "The file could not be deleted", Toast.LENGTH_SHORT).show());
    }
}
