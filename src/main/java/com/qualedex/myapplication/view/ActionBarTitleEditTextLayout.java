/*
 * An action bar that combines an optional logo with a keyword field and optional left and right
 * controls. It inflates its layout into itself, finds each child by id, and hides all optional
 * children, including the logo. Public setters then make individual controls visible and give them
 * text, icons or click listeners. The keyword field forwards text changes and clicks to listeners
 * supplied by the caller. Background resources are applied to the inner bar container, not to this
 * view.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;

/**
 * 自定义 ActionBar View
 */
public class ActionBarTitleEditTextLayout extends RelativeLayout {
    private ImageView logoView;
    private EditText keywordEdit;
    private Button leftButton;
    private ImageButton leftImageButton;
    private Button rightButton;
    private ImageButton rightImageButton;
    private View bottomLine;
    private View actionBarLayout;
    private TextView rightTips;

    public ActionBarTitleEditTextLayout(Context context) {
        super(context);
        initViews();
    }

    public ActionBarTitleEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActionBarTitleEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With this view as the root, inflate returns this view, so the later inflate.findViewById
        // calls look in the same tree as findViewById.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_actionbar_title_edittext, this);

        logoView = (ImageView) inflate.findViewById(R.id.actionbar_logo);
        // keywordEdit and actionBarLayout are dereferenced later without null checks, so the
        // layout must provide these ids; the other children are null-checked.
        keywordEdit = (EditText) findViewById(R.id.actionbar_et_keyword);
        actionBarLayout = findViewById(R.id.actionbar_layout);
        leftButton = (Button) inflate.findViewById(R.id.actionbar_left_btn);
        leftImageButton = (ImageButton) inflate.findViewById(R.id.actionbar_left_img);
        rightButton = (Button) inflate.findViewById(R.id.actionbar_right_btn);
        rightImageButton = (ImageButton) inflate.findViewById(R.id.actionbar_right_img);
        rightTips = (TextView) inflate.findViewById(R.id.actionbar_right_tips);
        bottomLine = inflate.findViewById(R.id.actionbar_bottom_line);

        hideView(leftButton);
        hideView(leftImageButton);
        hideView(rightButton);
        hideView(rightImageButton);
        hideView(rightTips);
        hideView(bottomLine);
        // The logo starts hidden as well; it appears only after setLogo.
        hideView(logoView);
    }

    /**
     * Skips null views so a layout that lacks an optional child does not fail during
     * initialisation.
     */
    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Each call adds another watcher; earlier ones remain registered and fire too.
     */
    public void setKeywordChangedListener(TextWatcher watcher){
        keywordEdit.addTextChangedListener(watcher);
    }

    public void setEditClickListener(OnClickListener listener) {
        keywordEdit.setOnClickListener(listener);
    }

    /**
     * The image is set before the view is made visible, so the logo never appears with its old
     * drawable.
     */
    public void setLogo(int resId) {
        if (logoView != null) {
            logoView.setImageResource(resId);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    public void setEditText(String text) {
        keywordEdit.setText(text);
    }

    /**
     * With false the field no longer takes focus, so a tap does not start typing there; a listener
     * from setEditClickListener still receives the click.
     */
    public void setEditFocusable(boolean focusable) {
        keywordEdit.setFocusable(focusable);
    }

    /** 设置 ActionBar 左按钮上的文本 */
    public void setLeftButton(int resId) {
        // Looks up the string now and hands off to the CharSequence overload.
        setLeftButton(getResources().getString(resId));
    }

    /** 设置 ActionBar 左按钮上的文本 */
    public void setLeftButton(CharSequence text) {
        // The left image button is hidden on every call, even when no text button exists, so the
        // left side shows text or an image but not both.
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(text);
        }
        hideView(leftImageButton);
    }

    /** 显示 ActionBar 左图标 */
    public void setLeftImageIcon(int resId) {
        // Does not hide the left text button, so calling both left setters in this order shows the
        // two controls together.
        if (leftImageButton != null) {
            leftImageButton.setVisibility(View.VISIBLE);
            leftImageButton.setImageResource(resId);
        }
    }

    /** 显示 ActionBar 左图标 */
    public void setLeftImageIcon(int resId, OnClickListener listener) {
        // As the one-argument version, but also swaps in a new click listener.
        if (leftImageButton != null) {
            leftImageButton.setVisibility(View.VISIBLE);
            leftImageButton.setImageResource(resId);
            leftImageButton.setOnClickListener(listener);
        }
    }

    /** 设置 ActionBar 右按钮上的文本 */
    public void setRightButton(int resId) {
        setRightButton(getResources().getString(resId));
    }

    /** 设置 ActionBar 右按钮上的文本 */
    public void setRightButton(CharSequence text) {
        // No listener is attached here; clicks do nothing unless one was set by other means.
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
        }
    }

    /** 显示 ActionBar 右图标 */
    public void setRightImageIcon(int resId) {
        // Shows the icon and keeps any click listener that was attached earlier.
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButton.setImageResource(resId);
        }
    }

    /** 显示 ActionBar 右图标 */
    public void setRightImageIcon(int resId, OnClickListener listener) {
        // Sets the image, the visibility and the click listener together.
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButton.setImageResource(resId);
            rightImageButton.setOnClickListener(listener);
        }
    }

    /** 设置 ActionBar 右图标上的数字 */
    public void setRightTips(int num) {
        // A positive count is shown as its decimal text, for example 12 becomes "12"; zero or a
        // negative value hides the badge.
        if (rightTips != null) {
            if(num > 0) {
                rightTips.setText(String.valueOf(num));
                rightTips.setVisibility(View.VISIBLE);
            } else {
                rightTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redirects to the container found during init, so the background covers the bar's own area
     * rather than this wrapper.
     */
    @Override
    public void setBackgroundResource(int resId) {
        actionBarLayout.setBackgroundResource(resId);
    }
}
