/*
 * Backs a RecyclerView with a caller's VideoItem list held by reference. Callers change that list
 * and then call refresh. Each row is inflated from video_list_row and shows the item's name and
 * duration strings as they are.
 */
package videolist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import video.mp3converter.trimmercutter.R;

/**
 * One row per VideoItem: its name and its length text.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.RowHolder> {
    public List<VideoItem> list;

    public VideoListAdapter(List<VideoItem> list) {
        this.list = list;
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public TextView name, duration;

        public RowHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_video_name);
            duration = view.findViewById(R.id.tv_video_time);
        }
    }

    /**
     * Redraws every row without item animations. This is needed after any change to the shared
     * list, since the adapter is not told otherwise.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // position lies within 0 to size minus 1, as set by getItemCount.
        VideoItem item = list.get(position);
        holder.name.setText(item.name);
        holder.duration.setText(item.duration);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
