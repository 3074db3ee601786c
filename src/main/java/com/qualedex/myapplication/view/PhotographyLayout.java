/*
 * Shows a photography studio's profile card: a logo, a title, contact and address lines, two tag
 * chips, and an optional notice banner. After construction inflates the layout and caches its
 * child views, setData fills the card from a Photography and wires the four tappable controls.
 * setNoticeData can be called on its own to show or hide the banner. Taps are routed through
 * onClick to whichever OnItemClickListener is registered when the tap happens.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Notice;
import com.qualedex.myapplication.model.Photography;

import java.util.ArrayList;
import java.util.List;

public class PhotographyLayout extends FrameLayout implements View.OnClickListener {

    private Context context;
    private ImageView logoView;
    private TextView titleView;
    private TextView phoneView;
    private TextView addressView;
    private LinearLayout tagLayout;

    private RelativeLayout noticeLayout;
    private TextView noticeView;

    /**
     * Callbacks for the four tappable controls; onClick maps each control's view id to exactly one
     * of these methods.
     */
    public interface OnItemClickListener {
        void onPhoneClick();

        void onQqClick();

        void onIntroClick();

        void onDynamicClick();
    }

    private OnItemClickListener itemClickListener;

    /**
     * May be set before or after setData, because onClick reads this field at tap time; while it
     * is null, taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public PhotographyLayout(Context context) {
        super(context);
        init(context);
    }

    public PhotographyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotographyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        // Inflating with this as the root adds the layout's views as children of this frame, and
        // it must happen before the findViewById lookups below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_photography, this);

        logoView = (ImageView) findViewById(R.id.iv_logo);
        titleView = (TextView) findViewById(R.id.tv_title);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        tagLayout = (LinearLayout) findViewById(R.id.layout_tag);
        noticeLayout = (RelativeLayout) findViewById(R.id.layout_notice);
        noticeView = (TextView) findViewById(R.id.tv_notice);
    }

    /**
     * Each call replaces the tag chips in tagLayout, so calling it again on the same view shows
     * the tags once.
     */
    public void setData(Photography photography) {
        // Loads the avatar center-cropped into logoView and shows the placeholder drawable until
        // the image is ready.
        Glide.with(context)
                .load(photography.getAvatar()).centerCrop().placeholder(R.drawable.global_default)
                .into(logoView);
        titleView.setText(photography.getTitle());
        // Phone and QQ share one line, each after its fixed label and separated by a run of
        // spaces.
        phoneView.setText("电话：" + photography.getPhone() + "      QQ：" + photography.getQq());
        addressView.setText("地址：" + photography.getAddress());

        // Every tag view shares this one params object: wrap content in both directions, with a
        // right margin of 16 pixels (setMargins takes pixels) to space the chips apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 16, 0);
        // Tags go in a fixed order, certified first and district second, so the indexes 0 and 1
        // passed to applyTagStyle always pair with those two values.
        List<String> tags = new ArrayList<String>();
        tags.add(photography.getCertified());
        tags.add(photography.getDistrict());
        int size = tags.size();
        tagLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            // Inflating with a null parent drops the layout parameters declared in the item
            // layout, which is why the shared params are applied on the next line.
            TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_list_tag_item, null);
            tagView.setLayoutParams(params);
            TagView.applyTagStyle(context, tagView, tags.get(i), i);
            tagLayout.addView(tagView);
        }

        // Listeners are attached here and not in init, so the phone, QQ and two buttons ignore
        // taps until setData has run at least once; later calls just register the same listener
        // again.
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.iv_phone).setOnClickListener(this);
        findViewById(R.id.btn_intro).setOnClickListener(this);
        findViewById(R.id.btn_dynamic).setOnClickListener(this);
    }

    public void setNoticeData(Notice notice) {
        // The banner is hidden when the notice is null or its content is null or empty, and shown
        // only when there is text to display.
        if (notice == null || TextUtils.isEmpty(notice.getContent())) {
            noticeLayout.setVisibility(GONE);
        } else {
            noticeView.setText(notice.getContent());
            noticeLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than these four fall through the switch with no action.
        switch (v.getId()) {
            case R.id.iv_phone:
                if (itemClickListener != null) {
                    itemClickListener.onPhoneClick();
                }
                break;
            case R.id.iv_qq:
                if (itemClickListener != null) {
                    itemClickListener.onQqClick();
                }
                break;
            case R.id.btn_intro:
                if (itemClickListener != null) {
                    itemClickListener.onIntroClick();
                }
                break;
            case R.id.btn_dynamic:
                if (itemClickListener != null) {
                    itemClickListener.onDynamicClick();
                }
                break;
        }
    }
}
