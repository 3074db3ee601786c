/*
 * Spaces product items in an XRecyclerView and treats its header and footer rows apart from the
 * adapter's own items. Spacing for items depends on the layout manager: a grid gets half gaps on
 * the sides and a full gap on top, while a linear list gets a full gap above each item when
 * vertical, otherwise to its right. Other rows get no spacing, except that the row at position 0
 * gets a top offset from setFirstItemOffset. The parent must be an XRecyclerView, since
 * getItemOffsets casts it.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualedex.component.widget.xrecyclerview.XRecyclerView;

public class ProductDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerSize; // px
    private int orientation;
    /**
     * Already in pixels and applied as is, unlike dividerSize; it stays 0 until set.
     */
    private int firstItemOffset;

    public ProductDividerItemDecoration(Context context, int dividerSize) {
        this(context, LinearLayoutManager.VERTICAL, dividerSize);
    }

    public ProductDividerItemDecoration(Context context, int orientation, int dividerSize) {
        this.orientation = orientation;
        this.dividerSize = dpToPx(context, dividerSize);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        XRecyclerView xRecyclerView = (XRecyclerView) parent;
        int itemCount = xRecyclerView.getAdapter().getItemCount();
        int position = xRecyclerView.getChildLayoutPosition(view);

        // Removes the leading header rows from the layout position; e.g. with one header, layout
        // position 3 becomes item 2.
        int adapterPosition = position - xRecyclerView.getHeaderViewsCount();
        int adapterCount = itemCount - xRecyclerView.getFooterViewsCount();
        if (adapterPosition >= 0 && adapterPosition < adapterCount) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // Assumes two columns: even indexes lose their outer left half, odd ones their
                // outer right half. E.g. with a 10 px divider the left item gets 0 and 5 and the
                // right item gets 5 and 0, so the columns sit 10 px apart.
                outRect.left = dividerSize / 2;
                outRect.right = dividerSize / 2;
                outRect.top = dividerSize;
                if (adapterPosition % 2 == 0) {
                    outRect.left = 0;
                } else {
                    outRect.right = 0;
                }
            } else if (layoutManager instanceof LinearLayoutManager) {
                if (orientation == LinearLayoutManager.VERTICAL) {
                    outRect.top = dividerSize;
                } else {
                    outRect.right = dividerSize;
                }
            }
        } else {
            // Only the row at layout position 0 gets firstItemOffset; all other header and footer
            // rows keep zero offsets.
            if (position == 0) {
                outRect.top = firstItemOffset;
            }
        }
    }

    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public void setFirstItemOffset(int firstItemOffset) {
        this.firstItemOffset = firstItemOffset;
    }
}
