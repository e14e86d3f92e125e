/*
 * Shows the chosen folder's videos in a grid. refresh copies the filtered list from
 * GalleryController. Each bind sets the name and a placeholder, tags the thumbnail view with the
 * path, and queues thumbnail creation on the shared two-thread executor. The finished bitmap comes
 * back through the activity's UI thread and is set only if the cell's tag still matches, because
 * recycled holders may have been rebound.
 */
package gallery;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import video.mp3converter.trimmercutter.R;
import videolist.VideoItem;

/**
 * Grid (3 columns) of the chosen folder's videos. Thumbnails are made on the executor and set on
 * the UI thread; a grey placeholder stays when none can be made. A tapped cell goes to the
 * controller's activityCallback.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {
    public final GalleryPanel panel;
    public final GalleryController controller;
    public final ExecutorHolder executor;
    public ArrayList<VideoItem> items = new ArrayList<>();

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView name;

        public Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.gallery_item_thumb);
            name = view.findViewById(R.id.gallery_item_name);
        }
    }

    public GalleryAdapter(RecyclerView recyclerView, GalleryPanel panel, GalleryController controller, ExecutorHolder executor) {
        this.panel = panel;
        this.controller = controller;
        this.executor = executor;
        // The constructor wires itself into the RecyclerView, so building the adapter is enough to
        // show the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
        recyclerView.setAdapter(this);
    }

    public void refresh() {
        // items() builds a new list on each call, so the adapter keeps a snapshot until the next
        // refresh.
        items = controller.items();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoItem item = items.get(position);
        holder.name.setText(item.name);
        // A recycled holder still shows the previous video's bitmap, so the placeholder is set
        // again first.
        holder.thumb.setImageResource(R.drawable.gallery_thumb_placeholder);
        // the tag tells a late thumbnail whether the cell still shows its video
        holder.thumb.setTag(item.path);
        holder.itemView.setOnClickListener(v -> controller.activityCallback.onVideoSelected(item));
        // After shutdown, execute would throw RejectedExecutionException; here the cell just keeps
        // its placeholder.
        if (executor.executorService.isShutdown()) {
            return;
        }
        executor.executorService.execute(() -> {
            Bitmap bitmap = thumbnail(item.path);
            if (bitmap != null) {
                executor.activity.runOnUiThread(() -> {
                    // Example: a cell is bound to a.mp4, then scrolled and rebound to b.mp4 before
                    // a's thumbnail is ready; the tag is now b.mp4, so a's bitmap is dropped.
                    if (item.path.equals(holder.thumb.getTag())) {
                        holder.thumb.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /** The video's thumbnail, or null for a missing or unreadable file. */
    public static Bitmap thumbnail(String path) {
        try {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (RuntimeException e) {
            // A file that cannot be read leaves the cell on its placeholder instead of crashing
            // the worker thread.
            return null;
        }
    }
}
