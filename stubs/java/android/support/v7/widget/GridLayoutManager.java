/*
 * Stand-in for the Android support library class android.support.v7.widget.GridLayoutManager.
 * Only the members this app calls are present.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays items out in rows of spanCount equal columns; an item may take several columns.
 */
public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;
    private SpanSizeLookup spanSizeLookup = new SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    };

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        // The library rejects a span count below 1 with IllegalArgumentException; this stub keeps
        // it, and layoutItems then divides by zero.
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    int layoutItems(RecyclerView parent, List<RecyclerView.ViewHolder> holders, int crossSize, int viewport) {
        recyclerView = parent;
        int columnWidth = crossSize / spanCount;
        int mainSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int column = 0;
        int rowTop = 0;
        int rowBottom = 0;
        for (int i = 0; i < holders.size(); i++) {
            View view = holders.get(i).itemView;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            parent.computeInsets(view);
            if (view.getVisibility() == View.GONE) {
                lp.frame.set(0, rowBottom, 0, rowBottom);
                continue;
            }
            // The library throws when an item asks for more spans than spanCount; this stub clamps
            // the span to spanCount.
            int span = Math.min(spanSizeLookup.getSpanSize(i), spanCount);
            if (column + span > spanCount) {
                column = 0;
                rowTop = rowBottom;
            }
            Rect in = lp.insets;
            int cellSpec = View.MeasureSpec.makeMeasureSpec(columnWidth * span, View.MeasureSpec.EXACTLY);
            view.measure(ViewGroup.getChildMeasureSpec(cellSpec, in.left + in.right + lp.leftMargin + lp.rightMargin, lp.width),
                    ViewGroup.getChildMeasureSpec(mainSpec, 0, lp.height));
            int left = column * columnWidth + in.left + lp.leftMargin;
            int top = rowTop + in.top + lp.topMargin;
            lp.frame.set(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            rowBottom = Math.max(rowBottom, lp.frame.bottom + lp.bottomMargin + in.bottom);
            column += span;
        }
        return rowBottom;
    }

    /**
     * Tells how many columns the item at a position takes.
     */
    public abstract static class SpanSizeLookup {

        public abstract int getSpanSize(int position);
    }
}
