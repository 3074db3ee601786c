/*
 * Vertical header built in code through its one Context constructor. It inflates its layout into
 * itself and keeps references to each field view. Two independent calls fill it, setData for the
 * merchant and setNoticeData for the notice, so either can be refreshed without the other.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.model.Notice;

/**
 * Head of a merchant's storefront: logo, name, level, tags, contact, product counts and the latest
 * notice.
 */
public class MerchantDetailHeaderLayout extends LinearLayout {

    private ImageView logoView;
    private ImageView levelView;
    private TextView nameView;
    private TagView tagView;
    private TextView phoneView;
    private TextView addressView;
    private TextView productNumView;
    private TextView noticeView;

    public MerchantDetailHeaderLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_merchant_detail_header, this);
        logoView = (ImageView) findViewById(R.id.iv_merchant_logo);
        levelView = (ImageView) findViewById(R.id.rb_merchant_level);
        nameView = (TextView) findViewById(R.id.tv_merchant_name);
        tagView = (TagView) findViewById(R.id.tg_list);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        productNumView = (TextView) findViewById(R.id.tv_product_num);
        noticeView = (TextView) findViewById(R.id.tv_notice);
    }

    public void setData(Merchant merchant) {
        // Images load through ImageLoader by URL. The text lines are built by string
        // concatenation, so a null field shows as "null".
        ImageLoader.display(getContext(), logoView, merchant.getAvatar());
        ImageLoader.display(getContext(), levelView, merchant.getLevel_pic());
        nameView.setText(merchant.getTitle());
        tagView.setMerchantTagList(merchant.getList_tags());
        phoneView.setText("电话：" + merchant.getPhone() + "  QQ：" + merchant.getQq());
        addressView.setText("地址：" + merchant.getAddress());
        // With 12 on sale and 3 off the shelf, this reads "在售：12款  下架：3款".
        productNumView.setText("在售：" + merchant.getShelf_num() + "款  下架：" + merchant.getUnshelve_num() + "款");
    }

    /**
     * A null notice (the merchant has none) hides the notice line.
     */
    public void setNoticeData(Notice notice) {
        if (notice == null) {
            noticeView.setVisibility(GONE);
            return;
        }
        noticeView.setText("公告：" + notice.getContent());
        // Visibility is set back each time, since an earlier null notice may have hidden the line.
        noticeView.setVisibility(VISIBLE);
    }
}
