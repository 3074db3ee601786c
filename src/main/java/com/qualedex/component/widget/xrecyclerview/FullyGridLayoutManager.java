package com.qualedex.component.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager for a grid inside a ScrollView: a RecyclerView whose height wraps its content
 * is measured to the full height of all its rows, so every cell shows and the outer view does the
 * scrolling.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
