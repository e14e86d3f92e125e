/*
 * Turns gestures on a RecyclerView into item callbacks for VideoTouchListener's GestureDetector. A
 * finished single tap returns true, which the touch listener reads as an item click. A long press
 * goes to onItemLongPress only when it lands on a child row and a listener was supplied.
 */
package video.mp3converter.trimmercutter.selectvideo;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final RecyclerView recyclerView;

    public final VideoTouchListener.ItemClickListener clickListener;

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (child != null && clickListener != null) {
            clickListener.onItemLongPress();
        }
    }

    public ItemGestureListener(RecyclerView recyclerView2, VideoTouchListener.ItemClickListener itemClickListener) {
        super();
        recyclerView = recyclerView2;
        clickListener = itemClickListener;
    }
}
