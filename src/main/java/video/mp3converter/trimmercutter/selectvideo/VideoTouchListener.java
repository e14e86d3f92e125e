/*
 * Turns touches on a RecyclerView into item clicks. Each event that lands on a child row, when a
 * listener is set, is fed to a GestureDetector built around ItemGestureListener. When the detector
 * reports a completed single tap, the child's adapter position goes to onItemClick. Long presses
 * reach the same listener through ItemGestureListener.
 */
package video.mp3converter.trimmercutter.selectvideo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class VideoTouchListener implements RecyclerView.OnItemTouchListener {

    public GestureDetector gestureDetector;

    public ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int i);

        void onItemLongPress();
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // Because of the short-circuit, the detector sees only events over a child row; events
        // over empty space never reach it.
        if (child != null && this.listener != null && this.gestureDetector.onTouchEvent(motionEvent)) {
            this.listener.onItemClick(recyclerView.getChildAdapterPosition(child));
        }

        // Returning false never claims the gesture, so rows keep their own touch handling and this
        // listener's onTouchEvent is not called.
        return false;
    }

    public VideoTouchListener(Context context, final RecyclerView recyclerView, ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
        this.gestureDetector = new GestureDetector(context, new ItemGestureListener(recyclerView, itemClickListener));
    }
}
