/*
 * Fills adapter_notice_item rows from Notice objects by copying the content, creation time and
 * type into three text views, with no formatting or click wiring.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

public class PhotographyDynamicAdapter extends BaseRecyclerAdapter<Notice> {

    public PhotographyDynamicAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_notice_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Notice object) {
        holder.setText(R.id.tv_content, object.getContent());
        holder.setText(R.id.tv_date, object.getCreate_time());
        // The type is shown exactly as the model returns it.
        holder.setText(R.id.tv_type, object.getType());
    }
}
