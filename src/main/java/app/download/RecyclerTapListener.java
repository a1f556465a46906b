/*
 * Turns single taps on a RecyclerView into ItemClickListener calls with the tapped child view and
 * its adapter position. Touch events go from onInterceptTouchEvent into a gesture detector, and
 * its single-tap handler hit-tests the visible children against the tap coordinates.
 */
package app.download;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTapListener extends RecyclerView.SimpleOnItemTouchListener {

    public final GestureDetectorCompat gestureDetector;

    public RecyclerTapListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                View childView = null;
                int count = recyclerView.getChildCount();
                // Scans from the last child to the first, so when views overlap, the one drawn on
                // top wins.
                for (int i = count - 1; i >= 0; i--) {
                    childView = recyclerView.getChildAt(i);
                    float f = childView.getTranslationX();
                    float f2 = childView.getTranslationY();
                    // Bounds are shifted by translation. For example, a child with left 0, right
                    // 100 and translationX 20 matches x values from 20 to 120.
                    if (x >= ((float) childView.getLeft()) + f
                            && x <= ((float) childView.getRight()) + f
                            && y >= ((float) childView.getTop()) + f2
                            && y <= ((float) childView.getBottom()) + f2) {
                        break;
                    } else {
                        childView = null;
                    }
                }
                if (childView != null && listener != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                    // The position is -1 when no holder is found, and getAdapterPosition can also
                    // return -1 while the adapter is updating.
                    listener.onItemClick(childView, holder != null ? holder.getAdapterPosition() : -1);
                }
                // This returns true even when no child was hit, so the detector reports every
                // single tap as handled.
                return true;
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(View child, int position);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        if (gestureDetector != null) {
            // The detector returns true on a single tap-up, and RecyclerView then intercepts that
            // touch instead of passing it on to the child.
            return gestureDetector.onTouchEvent(e);
        }
        return false;
    }
}
