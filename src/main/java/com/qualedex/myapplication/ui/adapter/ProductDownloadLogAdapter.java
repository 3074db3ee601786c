/*
 * Fills adapter_download_log rows from ProductDownloadLog objects by copying the name, creation
 * time and type into three text views, with no click wiring.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.ProductDownloadLog;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

public class ProductDownloadLogAdapter extends BaseRecyclerAdapter<ProductDownloadLog> {

    public ProductDownloadLogAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_download_log;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, ProductDownloadLog object) {
        holder.setText(R.id.tv_name, object.getName());
        holder.setText(R.id.tv_date, object.getCreate_time());
        // The log's type is shown as-is in the tv_mode view.
        holder.setText(R.id.tv_mode, object.getType());
    }
}
