/*
 * Shows the user's saved videos as a list and opens one for playback on tap. onCreate sets the
 * bucket name, builds VideoCursorAdapter, then starts loader 1. onCreateLoader queries external
 * video media, onLoadFinished swaps the result into the adapter, and onLoaderReset detaches it.
 * Each row gets a Glide thumbnail from the file path plus name and resolution text, and
 * VideoItemClickListener reads the same cursor to find the tapped file.
 */
package video.mp3converter.trimmercutter.myvideo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;

import base.BaseActivity;

import video.mp3converter.trimmercutter.R;

/**
 * Lists the videos saved in the app's "videomp3" media bucket. The loader supplies the
 * rows through the callbacks below.
 */
public class MyVideo extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public ListView videoList;
    public String folderName;
    /**
     * Public so VideoItemClickListener can read the cursor the adapter currently holds.
     */
    public VideoCursorAdapter adapter;

    // Queries the videos saved in the app's folder, newest first.
    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The selection argument is read when the job is built, so folderName has to be set before
        // initLoader in onCreate.
        String[] strArr = {this.folderName};
        // The null projection returns all columns, which bindView needs because it reads "_data"
        // as well as the two mapped columns.
        return new CursorLoader(this, MediaStore.Video.Media.getContentUri("external"), null,
                "bucket_display_name=?",
                strArr,
                "date_added DESC");
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Cursor cursor = (Cursor) data;
        // swapCursor does not close the old cursor, which fits here because the loader owns and
        // closes the cursors it delivers.
        this.adapter.swapCursor(cursor);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // Drops the reference so the adapter stops using a cursor the loader is about to close.
        this.adapter.swapCursor(null);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.my_video);
        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(
                new View.OnClickListener() { 
                    @Override
                    public final void onClick(View view) {
                        finish();
                    }
                });
        getIntent();
        // Set before initLoader below, because onCreateLoader reads it as the bucket name to filter
        // by.
        folderName = "videomp3";
        ListView listView = (ListView) findViewById(R.id.list_video);
        this.videoList = listView;
        // The adapter must exist before initLoader, since onLoadFinished and onLoaderReset both call
        // it.
        VideoCursorAdapter videoCursorAdapter = new VideoCursorAdapter(this);
        this.adapter = videoCursorAdapter;
        listView.setAdapter(videoCursorAdapter);
        this.videoList.setOnItemClickListener(new VideoItemClickListener(this));
        // If loader 1 already exists, as after a configuration change, its last result is
        // delivered again rather than running a new query.
        LoaderManager.getInstance(this).initLoader(1, null, this);
        ((TextView) findViewById(R.id.gallery_title)).setText("Video Saved");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public final class VideoCursorAdapter extends SimpleCursorAdapter {
        @Override
        public final void bindView(View view, Context context, Cursor cursor) {
            int i;
            // The thumbnail is not a mapped column: Glide loads it from the row's "_data" file
            // path.
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_video_thumb);
            String string = cursor.getString(cursor.getColumnIndex("_data"));
            Glide.with(context).load(string).into(imageView);
            // Bind each mapped column to its view: text for TextViews, resource id or URI for ImageViews.
            for (i = 0; i < this.mTo.length; i++) {
                View findViewById = view.findViewById(this.mTo[i]);
                if (findViewById != null) {
                    // mFrom holds column indexes resolved from the from-names, paired by position
                    // with the view ids in mTo; a null value is bound as an empty string.
                    String string2 = cursor.getString(this.mFrom[i]);
                    if (string2 == null) string2 = "";
                    if (findViewById instanceof TextView) {
                        ((TextView) findViewById).setText(string2);
                    } else if (findViewById instanceof ImageView) {
                        ImageView imageView2 = (ImageView) findViewById;
                        try {
                            // A numeric value is read as a drawable resource id; anything else is
                            // parsed as a URI.
                            imageView2.setImageResource(Integer.parseInt(string2));
                        } catch (NumberFormatException ignore) {
                            imageView2.setImageURI(Uri.parse(string2));
                        }
                    } else {
                        throw new IllegalStateException(findViewById.getClass().getName() + " is not a  view that can be bounds by this SimpleCursorAdapter");
                    }
                }
            }
        }

        @Override
        public final long getItemId(int i) {
            Cursor cursor = this.mCursor;
            // An absent or empty cursor, or a position past the end, gives id 0 instead of a
            // failed move.
            if (cursor == null || cursor.getCount() == 0 || i >= cursor.getCount()) {
                return 0;
            }
            cursor.moveToPosition(i);
            return cursor.getLong(0);
        }

        public VideoCursorAdapter(Context context) {
            // Starts with no cursor and flags 0, so no content observer is registered and the
            // loader supplies fresh data. _display_name fills tv_video_name and resolution fills
            // tv_video_time.
            super(context, R.layout.my_video_row, null, new String[]{"_display_name", "resolution"}, new int[]{R.id.tv_video_name, R.id.tv_video_time}, 0);
        }
    }
}
