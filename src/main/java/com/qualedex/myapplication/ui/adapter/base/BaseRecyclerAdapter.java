/*
 * App-level base for RecyclerView adapters, adding nothing to FrameRecyclerAdapter beyond its
 * context constructor.
 */
package com.qualedex.myapplication.ui.adapter.base;

import android.content.Context;

import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;

public abstract class BaseRecyclerAdapter<T> extends FrameRecyclerAdapter<T> {

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }
}
