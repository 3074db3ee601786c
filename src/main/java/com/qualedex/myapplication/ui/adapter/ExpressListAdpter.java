/*
 * Fills each adapter_express_item row from one Express: a logo image, the name, an address and a
 * phone number with fixed labels, and an optional hotline. Two buttons per row are wired for click
 * handling.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Express;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

public class ExpressListAdpter extends BaseRecyclerAdapter<Express> {

    public ExpressListAdpter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_express_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Express express) {
        // The logo is loaded through the holder's loadImage, with no placeholder given here.
        holder.loadImage(R.id.iv_logo, express.getPicture());
        holder.setText(R.id.tv_name, express.getTitle());
        holder.setText(R.id.tv_address, "收件地址：" + express.getAddress());
        holder.setText(R.id.tv_phone, "收件电话：" + express.getMobile());
        // TextUtils.isEmpty is true for both null and "", so either case leaves only the label.
        // Without this check, Java concatenation would print a null hotline as the text "null".
        if (TextUtils.isEmpty(express.getHotline())) {
            holder.setText(R.id.tv_hotline, "总部客服：");
        } else {
            holder.setText(R.id.tv_hotline, "总部客服：" + express.getHotline());
        }
        holder.setOnItemClickListener(R.id.btn_website, new FrameRecyclerAdapter.PositionClickListener());
        holder.setOnItemClickListener(R.id.btn_contacts, new FrameRecyclerAdapter.PositionClickListener());
    }
}
