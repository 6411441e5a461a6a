/*
 * Vertical list layout manager whose smooth scrolling brings the requested item to the top edge.
 * smoothScrollToPosition builds a fresh inner scroller on each call, gives it the target position
 * and starts it. The scroller then asks the outer manager for the scroll direction.
 */
package fraud.finder.in.utils;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    /**
     * Defaults to vertical and not reversed, matching the single-argument LinearLayoutManager
     * constructor.
     */
    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, VERTICAL, false);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int vertical, boolean b) {
        super(context, vertical, b);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    // Scrolls so that the target item snaps to the top of the list
    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegating to the outer manager derives the direction from its orientation and
            // current first child; for example, target 20 while item 5 is first yields a forward
            // vector.
            return LinearLayoutManagerWithSmoothScroller.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Applies only to vertical scrolling; horizontal snapping keeps the default
            // preference.
            return SNAP_TO_START;
        }

    }
}
