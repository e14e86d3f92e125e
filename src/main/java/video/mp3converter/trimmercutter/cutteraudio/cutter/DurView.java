/*
 * Stacks a TimeSliderView over a horizontal frame list. The slider reports percentages, and this
 * view turns them into milliseconds of the loaded file before forwarding them to its own listener.
 * The duration comes from setMediaFileInfo and stays 0 until a non-null info arrives, so until
 * then every forwarded time is 0. The frame adapter's resources are released when new info is set
 * and when the view leaves the window.
 */
package video.mp3converter.trimmercutter.cutteraudio.cutter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.FrameAdapter;
import media.MediaFileInfo;

import video.mp3converter.trimmercutter.R;

/**
 * The trimmer of the cutter screens: a range slider over a frame list. It turns the slider's
 * percentages into milliseconds of the loaded file and passes them to its RangeChangeListener.
 */
public class DurView extends RelativeLayout implements TimeSliderView.RangeChangeListener {

    public interface RangeChangeListener {
        void onRangeChanged(int startMs, int endMs);

        void onRangeDragStart();

        void onRangeTouched(int ms);
    }

    public TimeSliderView rangeSlider;
    public RecyclerView recyclerView;
    public FrameAdapter adapter;
    public long duration;
    public RangeChangeListener rangeChangeListener;

    public DurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_edit_view_audio, this, true);

        rangeSlider = (TimeSliderView) findViewById(R.id.range_slider);
        // This view receives every slider event and is the only place percentages become
        // milliseconds.
        rangeSlider.setRangeChangeListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Frames run left to right under the slider.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FrameAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    // A null info (unreadable file) only clears the frames and keeps the previous duration.
    public void setMediaFileInfo(MediaFileInfo info) {
        // Called before the null check, so even an unreadable file releases the previous frames.
        adapter.release();
        if (info == null) {
            return;
        }
        // Milliseconds of the file. Every conversion below scales by this value.
        duration = info.duration;
    }

    public void setRangeChangeListener(RangeChangeListener rangeChangeListener) {
        this.rangeChangeListener = rangeChangeListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the adapter once the view is off screen, so its resources do not outlive the
        // view.
        adapter.release();
    }

    @Override
    public void onRangeDragStart() {
        // With no listener set, slider events are dropped.
        if (rangeChangeListener != null) {
            rangeChangeListener.onRangeDragStart();
        }
    }

    @Override
    public void onRangeTouched(int percent) {
        if (rangeChangeListener != null) {
            // The product is formed as a long because duration is long, then truncated to int. For
            // example, 25 percent of 90000 gives 22500.
            rangeChangeListener.onRangeTouched((int) (percent * duration / 100));
        }
    }

    @Override
    public void onRangeChanged(int left, int right) {
        if (rangeChangeListener != null) {
            // Both ends use the same scale. For example, left 10 and right 90 with a duration of
            // 60000 give 6000 and 54000.
            rangeChangeListener.onRangeChanged((int) (left * duration / 100), (int) (right * duration / 100));
        }
    }
}
