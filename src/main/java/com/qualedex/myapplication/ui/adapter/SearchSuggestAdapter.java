/*
 * Shows each search suggestion's name in the tv_content view of the suggestion item layout.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Suggest;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

public class SearchSuggestAdapter extends BaseRecyclerAdapter<Suggest> {

    public SearchSuggestAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_search_suggest_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Suggest data) {
        // Only the name is used; nothing else from Suggest is displayed.
        holder.setText(R.id.tv_content, data.getName());
    }
}
