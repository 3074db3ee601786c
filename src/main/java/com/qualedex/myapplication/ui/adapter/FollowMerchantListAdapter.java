/*
 * Fills each adapter_follow_merchant_item row from one Merchant: the avatar, name, contact line,
 * address, tag list and two shelf counts. It wires three buttons per row, including a cancel
 * button.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.text.Html;

import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.view.TagView;

public class FollowMerchantListAdapter extends BaseRecyclerAdapter<Merchant> {

    public FollowMerchantListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_follow_merchant_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Merchant object) {
        holder.loadImage(R.id.iv_merchant_logo, object.getAvatar());
        holder.setText(R.id.tv_merchant_name, object.getTitle());
        // Phone and QQ share one text view, separated by two spaces. Each value gets its own
        // label.
        holder.setText(R.id.tv_phone, "电话：" + object.getPhone()
                + "  QQ：" + object.getQq());
        holder.setText(R.id.tv_address, "地址：" + object.getAddress());

        // Tags are not text: the whole getList_tags list goes to the row's TagView through
        // setMerchantTagList.
        TagView tagView = holder.findView(R.id.tg_list);
        tagView.setMerchantTagList(object.getList_tags());

        // Each count becomes the single format argument of a string resource. The result goes
        // through Html.fromHtml, so HTML markup in merchant_update_num or merchant_down_num shows
        // as styled text, not as literal tags.
        holder.setText(R.id.tv_update_num, Html.fromHtml(context.getString(R.string.merchant_update_num,
                String.valueOf(object.getShelf_num()))));
        holder.setText(R.id.tv_down_num, Html.fromHtml(context.getString(R.string.merchant_down_num,
                String.valueOf(object.getUnshelve_num()))));

        // A new PositionClickListener goes on each of the merchant, contact and cancel buttons on
        // every bind.
        holder.setOnItemClickListener(R.id.btn_merchant, new FrameRecyclerAdapter.PositionClickListener());
        holder.setOnItemClickListener(R.id.btn_contact, new FrameRecyclerAdapter.PositionClickListener());
        holder.setOnItemClickListener(R.id.btn_cancel, new FrameRecyclerAdapter.PositionClickListener());
    }
}
