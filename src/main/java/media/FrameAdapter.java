/*
 * RecyclerView adapter over a list of frame bitmaps. Owners fill frames directly and notify the
 * adapter; release frees them. Each cell is an ImageView built in code.
 */
package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows frame bitmaps side by side under the range slider. Each frame is an ImageView made in code.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

    public static class FrameHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public FrameHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    public Context context;
    public List<Bitmap> frames = new ArrayList<>();

    public FrameAdapter(Context context) {
        this.context = context;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // MATCH_PARENT height ties each frame to the strip's height, and WRAP_CONTENT width with
        // adjustViewBounds lets the width follow the bitmap's aspect ratio.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        return new FrameHolder(imageView);
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        holder.imageView.setImageBitmap(frames.get(position));
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    // Recycles every frame and empties the list
    public void release() {
        for (Bitmap frame : frames) {
            // A recycled bitmap cannot be drawn again, so the list is cleared and the adapter
            // notified right after; the frames must not be used anywhere else once this runs.
            frame.recycle();
        }
        frames.clear();
        notifyDataSetChanged();
    }
}
