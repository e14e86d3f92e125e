package video.mp3converter.trimmercutter.cutteraudio.cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A drawn range slider with a left and a right thumb. Positions are percentages (0-100) of the
 * view's width and are reported to the RangeChangeListener.
 */
public class TimeSliderView extends View {

    public interface RangeChangeListener {
        void onRangeDragStart();

        void onRangeTouched(int percent);

        void onRangeChanged(int left, int right);
    }

    public int left = 0;
    public int right = 100;
    // The thumb being dragged: true for the left one
    public boolean dragLeft;
    public RangeChangeListener rangeChangeListener;
    public Paint trackPaint = new Paint();
    public Paint rangePaint = new Paint();
    public Paint thumbPaint = new Paint();
    public float thumbWidth;

    public TimeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        rangePaint.setColor(0x80FF9800);
        thumbPaint.setColor(0xFFFF9800);
        thumbWidth = 8 * getResources().getDisplayMetrics().density;
    }

    public void setRangeChangeListener(RangeChangeListener rangeChangeListener) {
        this.rangeChangeListener = rangeChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float leftX = left * width / 100;
        float rightX = right * width / 100;
        // Track across the middle, the selection over it, and the thumbs drawn inward from their
        // positions so both stay inside the view.
        canvas.drawRect(0, height / 2 - 2, width, height / 2 + 2, trackPaint);
        canvas.drawRect(leftX, 0, rightX, height, rangePaint);
        canvas.drawRect(leftX, 0, leftX + thumbWidth, height, thumbPaint);
        canvas.drawRect(rightX - thumbWidth, 0, rightX, height, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int percent = (int) Math.max(0, Math.min(100, event.getX() / getWidth() * 100));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is picked; on a tie, the right one.
                dragLeft = percent - left < right - percent;
                if (rangeChangeListener != null) {
                    rangeChangeListener.onRangeDragStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moved;
                if (dragLeft) {
                    left = Math.min(percent, right);
                    moved = left;
                } else {
                    right = Math.max(percent, left);
                    moved = right;
                }
                invalidate();
                if (rangeChangeListener != null) {
                    rangeChangeListener.onRangeTouched(moved);
                    rangeChangeListener.onRangeChanged(left, right);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (rangeChangeListener != null) {
                    rangeChangeListener.onRangeChanged(left, right);
                }
                break;
        }
        return true;
    }
}
