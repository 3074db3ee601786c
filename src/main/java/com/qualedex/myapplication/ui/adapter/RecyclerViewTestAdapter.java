/*
 * Shows each string in the textView of a single item layout. Its protected constructor passes a
 * null context to the base adapter.
 */
package com.qualedex.myapplication.ui.adapter;

import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

public class RecyclerViewTestAdapter extends BaseRecyclerAdapter<String> {

    protected RecyclerViewTestAdapter() {
        super(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_adapter_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, String data) {
        holder.setText(R.id.textView, data);
    }
}
