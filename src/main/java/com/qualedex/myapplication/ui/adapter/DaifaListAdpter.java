/*
 * Fills each adapter_daifa_item row from one Daifa. Each field gets a fixed Chinese label put in
 * front of its raw value. bindItem also wires three buttons per row for click handling.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;

import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Daifa;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

public class DaifaListAdpter extends BaseRecyclerAdapter<Daifa> {

    public DaifaListAdpter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_daifa_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Daifa object) {
        holder.setText(R.id.tv_title, object.getTitle());
        holder.setText(R.id.tv_contacts, "联系人：" + object.getContact());
        // The price is placed as-is between a yuan sign and a per-pair suffix. For example, price
        // "5" shows as 服务费：￥5元/双. No number formatting is applied.
        holder.setText(R.id.tv_service_money, "服务费：￥" + object.getPrice() + "元/双");
        holder.setText(R.id.tv_phone, "手机：" + object.getMobile());
        holder.setText(R.id.tv_alipay, "收款支付宝：" + object.getAlipay());
        holder.setText(R.id.tv_join_mouth, "入驻：" + object.getEnter_time());
        holder.setText(R.id.tv_qq, "QQ：" + object.getQq());
        holder.setText(R.id.tv_address, "代发片区：" + object.getDistrict());
        // The deposit line uses a different yuan sign and a space before the amount, unlike the
        // service-fee line above.
        holder.setText(R.id.tv_baozhen, "诚信保证金：¥ " + object.getSfee() + "元");

        // On every bind, including for recycled rows, a new PositionClickListener is attached to
        // each of the explanation, rate and contact buttons.
        holder.setOnItemClickListener(R.id.btn_explain, new FrameRecyclerAdapter.PositionClickListener());
        holder.setOnItemClickListener(R.id.btn_rate, new FrameRecyclerAdapter.PositionClickListener());
        holder.setOnItemClickListener(R.id.btn_contacts_daifa, new FrameRecyclerAdapter.PositionClickListener());
    }
}
