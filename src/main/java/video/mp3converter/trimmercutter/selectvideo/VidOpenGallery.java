/*
 * Hosts the media gallery screen. onCreate binds the views, then builds a GalleryController, an
 * ExecutorHolder, a GalleryPanel and a GalleryAdapter, and the controller and executor are shared
 * among them. The controller's load task starts only when read-storage permission is granted.
 * Results for request codes 3001 and 3002 are tagged with a result_type extra and handed back to
 * the caller. onDestroy starts a MediaLoadTask, cancels the pending load, shuts the executor down
 * and dismisses the panel popup, in that order.
 */
package video.mp3converter.trimmercutter.selectvideo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.ActivityCallback;
import common.ResultCallback;

import media.MediaSource;

import video.mp3converter.trimmercutter.R;

import gallery.ExecutorHolder;
import gallery.GalleryAdapter;
import gallery.GalleryController;
import gallery.GalleryPanel;
import gallery.MediaLoadTask;
import gallery.PermissionChecker;

public class VidOpenGallery extends Activity implements View.OnClickListener {
    public ImageButton closeButton;

    public EditText pathInput;

    public TextView titleView;

    public GalleryAdapter adapter;
    public GalleryController loader;

    public GalleryPanel panel;

    public RecyclerView mediaList;

    public ExecutorHolder executor;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // On RESULT_OK the result intent gets result_type 4001 (4002 for request 3002), and this
        // screen finishes. A null intent is passed back untagged. A cancel only records
        // RESULT_CANCELED, and the screen stays open.
        if (requestCode == 3001) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    intent.putExtra("result_type", 4001);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                setResult(Activity.RESULT_CANCELED);
            }

        } else if (requestCode == 3002) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    intent.putExtra("result_type", 4002);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                setResult(Activity.RESULT_CANCELED);
            }
        }
    }

    @Override
    public void onClick(View view) {
        //返回键,关闭当前页
        if (view == this.closeButton) {
            finish();
        }
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_gallery);


        this.mediaList = findViewById(R.id.gallery_media);
        this.titleView = findViewById(R.id.gallery_title);
        this.titleView.setText(R.string.media);
        this.closeButton = findViewById(R.id.gallery_closeBtn);
        this.pathInput = findViewById(R.id.et_video_path);
        this.closeButton.setOnClickListener(this);

        this.loader = new GalleryController(this, new MediaSource());
        this.executor = new ExecutorHolder(this);

        this.panel = new GalleryPanel(this, findViewById(R.id.topPanel), executor, loader);
        this.adapter = new GalleryAdapter(this.mediaList, this.panel, this.loader, executor);
        this.loader.position = 0;

        // Without read-storage permission the load task is never started, so the gallery stays
        // empty; the callbacks below are still assigned.
        if (PermissionChecker.check(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            this.loader.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        // The callbacks are assigned after the load task may already be running on the shared pool
        // executor.
        this.loader.activityCallback = new ActivityCallback(this);
        this.loader.resultCallback = new ResultCallback(this);
    }

    @Override
    public final void onDestroy() {
        // A new MediaLoadTask for the controller is queued on the pool before the controller's own
        // task is cancelled.
        new MediaLoadTask(this.loader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        if (this.loader.loadTask != null) {
            // cancel(false) does not interrupt a doInBackground that is already running; it only
            // makes onCancelled run instead of onPostExecute.
            this.loader.loadTask.cancel(false);
        }

        // shutdown lets work already submitted finish but rejects any new submission to this
        // executor.
        this.executor.executorService.shutdown();

        // The popup may never have been created, so it is null-checked; dismissing it here keeps
        // its window from outliving the activity.
        PopupWindow popupWindow = this.panel.popup;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        super.onDestroy();
    }

    @Override // android.app.Activity
    public final void onPause() {
        super.onPause();
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
    }
}
