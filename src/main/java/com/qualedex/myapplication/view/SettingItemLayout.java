/*
 * Wraps one settings row, made of a title, a content text, a new-item marker and a divider,
 * inflated into this RelativeLayout at construction. The child views are public fields, so callers
 * can change the marker and the divider directly, while setTitle and setContent handle the text.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;

public class SettingItemLayout extends RelativeLayout {

    private Context context;
    public TextView titleView;
    public TextView contentView;
    public View newTipView;
    public View lineView;

    public SettingItemLayout(Context context) {
        // The shorter constructors chain to the three-argument one with null attrs and a defStyle
        // of 0, so init runs once per instance.
        this(context, null);
    }

    public SettingItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_setting_item, this);
        titleView = (TextView) findViewById(R.id.tv_item_title);
        contentView = (TextView) findViewById(R.id.tv_item_content);
        newTipView = findViewById(R.id.iv_new_tip);
        lineView = findViewById(R.id.view_item_line);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
