/*
 * Fills adapter_photography_item rows from Photography objects: an avatar, the title and labelled
 * contact fields, plus a certification badge shown or hidden per row. Two buttons per row are
 * wired for click handling.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.view.View;

import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

public class PhotographyListAdapter extends BaseRecyclerAdapter<Photography> {

    public PhotographyListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_photography_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Photography object) {
        // The avatar shows global_default while it loads.
        holder.loadImageWithPlaceholder(R.id.iv_logo, object.getAvatar(), R.drawable.global_default);
        holder.setText(R.id.tv_title, object.getTitle());
        holder.setText(R.id.tv_phone, "联系电话：" + object.getPhone());
        holder.setText(R.id.tv_qq, "咨询QQ：" + object.getQq());
        holder.setText(R.id.tv_address, "地址：" + object.getAddress());

        View authenticateIv = holder.findView(R.id.tv_authenticate);
        // Only a certified_type of exactly "1" shows the badge. Any other string hides it with
        // GONE, so it takes no space. If getCertified_type returns null, equals is called on null
        // and throws NullPointerException.
        if (object.getCertified_type().equals("1")) {
            authenticateIv.setVisibility(View.VISIBLE);
        } else {
            authenticateIv.setVisibility(View.GONE);
        }

        // A new PositionClickListener goes on the product and contact buttons on every bind.
        holder.setOnItemClickListener(R.id.btn_product, new FrameRecyclerAdapter.PositionClickListener());
        holder.setOnItemClickListener(R.id.btn_contact, new FrameRecyclerAdapter.PositionClickListener());
    }
}
