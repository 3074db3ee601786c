/*
 * A browser-style action bar with a title, back, close and right image buttons. Initialisation
 * inflates the layout into this view and hides the three buttons and the bottom line. The title
 * keeps its default visibility until setTitle. Each button appears only once a click listener is
 * given for it. Afterwards the close button can be toggled on its own, leaving its listener as it
 * is.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;

/**
 * 自定义 ActionBar View
 */
public class ActionBarWebLayout extends RelativeLayout {

    /**
     * Optional children may be null if the layout lacks them; the setters check for null, but
     * hideCloseButton and showCloseButton do not.
     */
    private ImageButton leftImageButton;
    /**
     * Hidden at start; setCloseButton shows it and attaches its listener, and hideCloseButton and
     * showCloseButton toggle it afterwards.
     */
    private ImageButton closeButton;
    private ImageButton rightImageButton;
    private TextView titleView;
    private View bottomLine;
    private View actionBarLayout;

    public ActionBarWebLayout(Context context) {
        super(context);
        initViews();
    }

    public ActionBarWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActionBarWebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The returned view is this layout itself, because a non-null root is passed to inflate.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_actionbar_web, this);

        titleView = (TextView) findViewById(R.id.actionbar_title);
        actionBarLayout = findViewById(R.id.actionbar_layout);
        leftImageButton = (ImageButton) inflate.findViewById(R.id.actionbar_left_img);
        closeButton = (ImageButton) inflate.findViewById(R.id.actionbar_left_img2);
        rightImageButton = (ImageButton) inflate.findViewById(R.id.actionbar_right_img);
        bottomLine = inflate.findViewById(R.id.actionbar_bottom_line);

        hideView(leftImageButton);
        hideView(closeButton);
        hideView(rightImageButton);
        hideView(bottomLine);
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** 设置 ActionBar 中间的标题文本 */
    public void setTitle(int resId) {
        // Resolves the resource and delegates, so a missing title view is tolerated in the same
        // way.
        setTitle(getResources().getString(resId));
    }

    /** 设置 ActionBar 中间的标题文本 */
    public void setTitle(CharSequence text) {
        // Sets the text before showing the title, which also undoes any earlier GONE or INVISIBLE
        // state.
        if (titleView != null) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /** 显示 ActionBar 左图标 */
    public void setLeftButton(OnClickListener listener) {
        // The image comes from the layout; this only reveals the button and wires its click.
        if (leftImageButton != null) {
            leftImageButton.setVisibility(View.VISIBLE);
            leftImageButton.setOnClickListener(listener);
        }
    }

    /** 显示 ActionBar 左图标 */
    public void setCloseButton(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(listener);
        }
    }

    /** 显示 ActionBar 右图标 */
    public void setRightButton(OnClickListener listener) {
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButton.setOnClickListener(listener);
        }
    }

    /**
     * The background goes to the inner container, so actionbar_layout must be present.
     */
    @Override
    public void setBackgroundResource(int resId) {
        actionBarLayout.setBackgroundResource(resId);
    }

    /**
     * Only the visibility changes; the listener from setCloseButton stays attached for a later
     * showCloseButton.
     */
    public void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }
}
