/*
 * Adds a fixed gap between the items of a linear RecyclerView, turning the dp size given to the
 * constructor into pixels once.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerSize; // px
    private int orientation;

    public DividerItemDecoration(Context context, int dividerSize) {
        this(context, LinearLayoutManager.VERTICAL, dividerSize);
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize) {
        this.orientation = orientation;
        this.dividerSize = dpToPx(context, dividerSize);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item gets no offset, so gaps appear only between items: each later item is
        // pushed down when vertical, otherwise right.
        if (parent.getChildLayoutPosition(view) != 0) {
            if (orientation == LinearLayoutManager.VERTICAL)
                outRect.top = dividerSize;
            else
                outRect.left = dividerSize;
        }
    }

    private int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 8 dp at density 2.75
        // gives 22.5, stored as 22 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
