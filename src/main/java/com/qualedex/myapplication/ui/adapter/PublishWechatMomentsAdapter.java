/*
 * Shows image URLs as square cells, three across the screen, and keeps a per-position check mark
 * capped at nine selections. toggleChecked flips one position and updates its icon immediately.
 * selectItem only records the mark. bindItem redraws the icon from checkedStates, so recycled
 * views show the right state. getSelectedMap hands callers the live map.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualedex.component.phone.DisplayUtils;
import com.qualedex.component.phone.ToastUtils;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

public class PublishWechatMomentsAdapter extends BaseRecyclerAdapter<String> {

    private int itemSize;

    /**
     * Keyed by holder position. Only true is ever stored, and an entry is removed to unmark it, so
     * the map size equals the number of selected images.
     */
    private Map<Integer, Boolean> checkedStates;

    public PublishWechatMomentsAdapter(Context context) {
        super(context);
        // Screen width minus 8 dp on each side, split in three with integer division. Example: if
        // 8 dp is 24 px on a 1080-px screen, the cell is (1080 − 48) / 3 = 344 px.
        itemSize = (DisplayUtils.getScreenWidth(context)
                - DisplayUtils.dpToPx(context, 8.0F) * 2) / 3;
        checkedStates = new HashMap<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_publish_wechat_moments_item;
    }

    /**
     * Returns the map itself, so changes made by the caller change the adapter's selection.
     */
    public Map<Integer, Boolean> getSelectedMap() {
        return checkedStates;
    }

    public void toggleChecked(View view, int position) {
        // The passed view must be the item view that contains iv_checked.
        ImageView iv_checked = (ImageView) view.findViewById(R.id.iv_checked);
        if (checkedStates.containsKey(position)) {
            checkedStates.remove(position);
            iv_checked.setImageResource(R.drawable.r4);
        } else {
            // A size above 8 means nine are already marked. A tenth attempt only shows the toast
            // and changes nothing.
            if (checkedStates.size() > 8) {
                // 最多只能选择9张
                ToastUtils.showShortToast(context, "最多只能选择9张图片");
            } else {
                checkedStates.put(position, true);
                iv_checked.setImageResource(R.drawable.r3);
            }
        }
    }

    public void selectItem(int position) {
        // Like toggleChecked, at most 9 are marked.
        if (checkedStates.size() > 8) {
            ToastUtils.showShortToast(context, "最多只能选择9张图片");
        } else {
            // No icon is touched here; the mark appears on the next bind of this position.
            checkedStates.put(position, true);
        }
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, String url) {
        ImageView mIdIvImg = holder.findView(R.id.iv_img);
        // New params on every bind; they assume iv_img sits in a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                itemSize, itemSize);
        mIdIvImg.setLayoutParams(params);

        holder.loadImageWithPlaceholder(R.id.iv_img,
                url, R.drawable.global_default);

        Boolean isCheck = checkedStates.get(holder.getPosition());
        // Null means the position was never marked or was unmarked.
        if (isCheck != null && isCheck) {
            holder.setImageResource(R.id.iv_checked, R.drawable.r3);
        } else {
            holder.setImageResource(R.id.iv_checked, R.drawable.r4);
        }
    }
}
