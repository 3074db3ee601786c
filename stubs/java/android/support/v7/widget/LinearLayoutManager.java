/*
 * Stand-in for the Android support library class android.support.v7.widget.LinearLayoutManager.
 * Only the members this app calls are present.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays items out one after another in a vertical or horizontal list, optionally from the end.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final boolean reverseLayout;
    RecyclerView recyclerView;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    boolean isReverseLayout() {
        return reverseLayout;
    }

    /**
     * Adapter position of the first child that is (partly) visible, or -1 when there is none.
     */
    public int findFirstVisibleItemPosition() {
        // The visible items are the children in adapter order.
        return recyclerView != null ? recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0)) : -1;
    }

    @Override
    int layoutItems(RecyclerView parent, List<RecyclerView.ViewHolder> holders, int crossSize, int viewport) {
        recyclerView = parent;
        boolean vertical = orientation == VERTICAL;
        int crossSpec = View.MeasureSpec.makeMeasureSpec(crossSize, View.MeasureSpec.EXACTLY);
        int mainSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int offset = 0;
        for (RecyclerView.ViewHolder holder : holders) {
            View view = holder.itemView;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            parent.computeInsets(view);
            Rect in = lp.insets;
            if (view.getVisibility() == View.GONE) {
                lp.frame.set(vertical ? 0 : offset, vertical ? offset : 0, vertical ? 0 : offset, vertical ? offset : 0);
                continue;
            }
            if (vertical) {
                view.measure(ViewGroup.getChildMeasureSpec(crossSpec, in.left + in.right + lp.leftMargin + lp.rightMargin, lp.width),
                        ViewGroup.getChildMeasureSpec(mainSpec, 0, lp.height));
                int left = in.left + lp.leftMargin;
                int top = offset + in.top + lp.topMargin;
                lp.frame.set(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                offset = lp.frame.bottom + lp.bottomMargin + in.bottom;
            } else {
                view.measure(ViewGroup.getChildMeasureSpec(mainSpec, 0, lp.width),
                        ViewGroup.getChildMeasureSpec(crossSpec, in.top + in.bottom + lp.topMargin + lp.bottomMargin, lp.height));
                int left = offset + in.left + lp.leftMargin;
                int top = in.top + lp.topMargin;
                lp.frame.set(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                offset = lp.frame.right + lp.rightMargin + in.right;
            }
        }

        // From the end: the first item sits at the far end and later ones stack before it.
        if (reverseLayout) {
            int length = Math.max(offset, viewport);
            for (RecyclerView.ViewHolder holder : holders) {
                Rect frame = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).frame;
                if (vertical) {
                    frame.set(frame.left, length - frame.bottom, frame.right, length - frame.top);
                } else {
                    frame.set(length - frame.right, frame.top, length - frame.left, frame.bottom);
                }
            }
            return length;
        }
        return offset;
    }
}
