/*
 * Combines a TimeSliderView with a horizontal RecyclerView driven by a FrameAdapter to select a
 * range within an audio clip. setMediaFileInfo must run first: it stores the clip length in
 * milliseconds that turns slider percentages into times. onRangeChanged treats the registered
 * listener as a CutAudio and writes the start and end straight into its fields and views, so the
 * listener must be a CutAudio instance.
 */
package video.mp3converter.trimmercutter.cutteraudio.cutter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.FrameAdapter;
import media.MediaFileInfo;

import video.mp3converter.trimmercutter.R;
import video.mp3converter.trimmercutter.audiocutter.CutAudio;

public class AudioView extends RelativeLayout implements TimeSliderView.RangeChangeListener {

    public interface RangeChangeListener {
    }

    public Context context;
    public TimeSliderView rangeSlider;
    public RecyclerView recyclerView;
    public FrameAdapter adapter;
    public long duration;
    public long endDuration;
    public RangeChangeListener rangeChangeListener;

    public AudioView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_edit_view_audio, this, true);

        rangeSlider = (TimeSliderView) findViewById(R.id.range_slider);
        rangeSlider.setRangeChangeListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FrameAdapter(this.context);
        recyclerView.setAdapter(adapter);
    }

    public void setMediaFileInfo(MediaFileInfo info) {
        // The adapter is released even when info is null; in that case the old duration stays in
        // place.
        adapter.release();
        if (info == null) {
            return;
        }
        duration = info.duration;
        // The end starts at the full length, and getSegmentTo reports it.
        endDuration = duration;

        Log.e("=Video End duration==", "" + endDuration);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.release();
        }
    }

    public int getSegmentFrom() {
        // The segment always starts at zero.
        return (int) 0L;
    }

    public int getSegmentTo() {
        return (int) endDuration;
    }


    public TimeSliderView getmRangeSlider() {
        return rangeSlider;
    }

    public void setRangeChangeListener(RangeChangeListener rangeChangeListener) {
        this.rangeChangeListener = rangeChangeListener;
    }

    @Override
    public final void onRangeDragStart() {
        if (rangeChangeListener != null) {
            Log.e("onCutViewDown ", "==");
        }
    }

    @Override
    public final void onRangeTouched(int second) {
        Log.e("==onPreviewLineMove==", "==" + second);
        // The product is computed in long because duration is a long. The preview time is only
        // logged.
        int previewTime = (int) (second * duration / 100);
        if (rangeChangeListener != null) {
            Log.e("previewTime", "==2==" + previewTime);
        }
    }

    @Override
    public final void onRangeChanged(int left, int right) {
        // Slider positions are percentages of the total duration
        int startTime = (int) (left * duration / 100);
        int endTime = (int) (right * duration / 100);

        if (rangeChangeListener != null) {
            // If the listener is not a CutAudio, this cast throws outside the try.
            CutAudio cutAudio = (CutAudio) rangeChangeListener;
            try {
                cutAudio.startTime = startTime;
                cutAudio.endTime = endTime;
                cutAudio.startTimeText.setText(CutAudio.formatTime(startTime));
                cutAudio.endTimeText.setText(CutAudio.formatTime(endTime));
                cutAudio.durationButton.setText("Duration : " + CutAudio.formatTime(endTime - startTime));
                // The player jumps to the new start so playback previews the chosen part.
                cutAudio.player.seekTo(startTime);
            } catch (Exception e) {
            }
        }
    }
}
