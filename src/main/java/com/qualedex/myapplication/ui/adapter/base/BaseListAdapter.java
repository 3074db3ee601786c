/*
 * App-level base for list adapters that only forwards BaseSimpleAdapter's two constructors, with
 * or without an initial item list.
 */
package com.qualedex.myapplication.ui.adapter.base;

import android.content.Context;

import com.qualedex.component.widget.adapter.BaseSimpleAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseSimpleAdapter<T> {

    public BaseListAdapter(Context context) {
        super(context);
    }

    public BaseListAdapter(Context context, List<T> items) {
        super(context, items);
    }
}
