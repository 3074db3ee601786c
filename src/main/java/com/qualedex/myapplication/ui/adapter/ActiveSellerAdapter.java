/*
 * Fills each row of the adapter_active_seller layout from one ActiveSeller. The base adapter
 * supplies the layout through getLayoutId and calls bindItem for every row. bindItem shows the
 * nickname, a count and the level, and makes the action label clickable.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.ActiveSeller;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

public class ActiveSellerAdapter extends BaseRecyclerAdapter<ActiveSeller> {

    public ActiveSellerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_active_seller;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, ActiveSeller object) {
        holder.setText(R.id.tv_name, object.getAuth_user_nick());
        holder.setText(R.id.tv_date, object.getNum());
        // The action label is the same fixed text ("visit") on every row, and it is the view wired
        // for clicks below.
        holder.setText(R.id.tv_mode, "访问");

        // The level is not set as text: it is drawn as an image by ImageLoader.displayLevel, using
        // the context held by the base adapter.
        ImageView fireIv = holder.findView(R.id.tv_level);
        ImageLoader.displayLevel(context, fireIv, object.getLevel());
        holder.setOnItemClickListener(R.id.tv_mode, new FrameRecyclerAdapter.PositionClickListener());
    }
}
