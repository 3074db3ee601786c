/*
 * Fills adapter_information_item rows from Information objects: a picture loaded with Glide, then
 * the title, excerpt, creation date and a labelled category.
 */
package com.qualedex.myapplication.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Information;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

public class InformationListAdpter extends BaseRecyclerAdapter<Information> {

    public InformationListAdpter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_information_item;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Information object) {
        ImageView imageView = holder.findView(R.id.iv_img);
        // Glide loads the picture with a cross-fade and center-crop into the view, showing
        // global_default while the load is in progress.
        Glide.with(context).load(object.getPicture()).crossFade().centerCrop().placeholder(R.drawable.global_default).into(imageView);

        holder.setText(R.id.tv_title, object.getTitle());
        holder.setText(R.id.tv_content, object.getArticle_cut());
        holder.setText(R.id.tv_date, object.getCreate_time());
        holder.setText(R.id.tv_type, "分类：" + object.getCategory());
    }
}
