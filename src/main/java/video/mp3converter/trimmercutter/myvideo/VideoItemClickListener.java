/*
 * Handles a tap in the saved-video list by reading the tapped row's file path from the activity's
 * adapter cursor and starting ShortVideoPlay with it under the "video_path" extra.
 */
package video.mp3converter.trimmercutter.myvideo;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import video.mp3converter.trimmercutter.playvideo.ShortVideoPlay;

public final class VideoItemClickListener implements AdapterView.OnItemClickListener {
    public final MyVideo activity;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        Intent intent = new Intent(this.activity, ShortVideoPlay.class);
        Cursor cursor = this.activity.adapter.getCursor();
        String path;
        // With an empty cursor the extra is an empty string; otherwise the cursor is moved to the
        // tapped position i before "_data" is read.
        if (cursor.getCount() == 0) {
            path = "";
        } else {
            cursor.moveToPosition(i);
            path = cursor.getString(cursor.getColumnIndex("_data"));
        }
        intent.putExtra("video_path", path);
        this.activity.startActivity(intent);
    }

    public VideoItemClickListener(MyVideo myVideo) {
        this.activity = myVideo;
    }
}
