package com.qualedex.component.widget.xrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualedex.component.phone.DisplayUtils;

/**
 * Leaves a gap between consecutive items of a list. In an XRecyclerView the header and footer
 * rows get no gap, nor does the first item after the headers.
 */
public class XDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerSize; // px

    /**
     * @param sizeDp gap in dp
     */
    public XDividerItemDecoration(Context context, int orientation, int sizeDp) {
        this.orientation = orientation;
        this.dividerSize = DisplayUtils.dpToPx(context, sizeDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        int firstItem = 0;
        int end = parent.getAdapter().getItemCount();
        if (parent instanceof XRecyclerView) {
            firstItem = ((XRecyclerView) parent).getHeaderViewsCount();
            end -= ((XRecyclerView) parent).getFooterViewsCount();
        }
        if (position > firstItem && position < end) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.top = dividerSize;
            } else {
                outRect.left = dividerSize;
            }
        }
    }
}
