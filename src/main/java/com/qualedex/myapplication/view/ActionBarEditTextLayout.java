/*
 * A search-style action bar: it inflates its own layout, keeps references to a keyword field and
 * optional side controls, and hides every optional control at start-up. Callers then reveal only
 * the controls they need through the setters. Each setter makes its control visible and sets its
 * content in a single call. Text changes and clicks on the keyword field go to listeners that the
 * host supplies. A background set on this view is redirected to the inner bar container.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;

/**
 * 自定义 ActionBar View
 */
public class ActionBarEditTextLayout extends RelativeLayout {
    private Button leftButton;
    private ImageButton leftImageButton;
    private Button rightButton;
    private ImageButton rightImageButton;
    private View bottomLine;
    private View actionBarLayout;
    private EditText keywordEdit;
    private TextView rightTips;

    public ActionBarEditTextLayout(Context context) {
        super(context);
        initViews();
    }

    public ActionBarEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActionBarEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout to it and returns this same
        // view, so inflate.findViewById and findViewById search the same tree.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_actionbar_edittext, this);

        keywordEdit = (EditText) findViewById(R.id.actionbar_et_keyword);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // keywordEdit and actionBarLayout are used later without null checks, so the inflated
        // layout must contain both ids; the side controls are null-checked and may be absent.
        actionBarLayout = findViewById(R.id.actionbar_layout);
        leftButton = (Button) inflate.findViewById(R.id.actionbar_left_btn);
        leftImageButton = (ImageButton) inflate
                .findViewById(R.id.actionbar_left_img);
        rightButton = (Button) inflate.findViewById(R.id.actionbar_right_btn);
        rightImageButton = (ImageButton) inflate
                .findViewById(R.id.actionbar_right_img);
        rightTips = (TextView) inflate.findViewById(R.id.actionbar_right_tips);
        bottomLine = inflate.findViewById(R.id.actionbar_bottom_line);

        // Every optional control starts GONE, so a bare bar shows only the keyword field and
        // whatever the layout leaves visible.
        hideView(leftButton);
        hideView(leftImageButton);
        hideView(rightButton);
        hideView(rightImageButton);
        hideView(rightTips);
        hideView(bottomLine);
    }

    /**
     * Null-tolerant so layouts that omit an optional child still initialise.
     */
    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Adds rather than replaces: each call registers one more watcher, and all of them fire on
     * every edit.
     */
    public void setKeywordChangedListener(TextWatcher watcher) {
        keywordEdit.addTextChangedListener(watcher);
    }

    public void setEditClickListener(View.OnClickListener listener) {
        keywordEdit.setOnClickListener(listener);
    }

    public void setEditText(String text) {
        keywordEdit.setText(text);
    }

    /**
     * Returns the current field contents as a plain String, so spans and styling are dropped.
     */
    public String getEditText() {
        return keywordEdit.getText().toString();
    }

    /**
     * With false, the field stops accepting input; the text set through setEditText stays visible.
     */
    public void setEditEnabled(boolean editable) {
        keywordEdit.setEnabled(editable);
    }

    /**
     * 设置 ActionBar 左按钮上的文本
     */
    public void setLeftButton(int resId) {
        // Resolves the string resource now and delegates, so it follows the same show-and-hide
        // rules as the CharSequence overload.
        setLeftButton(getResources().getString(resId));
    }

    /**
     * 设置 ActionBar 左按钮上的文本
     */
    public void setLeftButton(CharSequence text) {
        // Text and image on the left are kept exclusive from this side: showing the text button
        // always hides the left image button, even when the text button itself is missing.
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(text);
        }
        hideView(leftImageButton);
    }

    /**
     * 显示 ActionBar 左图标
     */
    public void setLeftImageIcon(int resId) {
        // Makes the icon visible but does not hide a left text button shown earlier, and keeps any
        // click listener set before.
        if (leftImageButton != null) {
            leftImageButton.setVisibility(View.VISIBLE);
            leftImageButton.setImageResource(resId);
        }
    }

    /**
     * 显示 ActionBar 左图标
     */
    public void setLeftImageIcon(int resId, View.OnClickListener listener) {
        // Same as the one-argument form, and also replaces the icon's click listener.
        if (leftImageButton != null) {
            leftImageButton.setVisibility(View.VISIBLE);
            leftImageButton.setImageResource(resId);
            leftImageButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置 ActionBar 右按钮上的文本
     */
    public void setRightButton(int resId) {
        setRightButton(getResources().getString(resId));
    }

    /**
     * 设置 ActionBar 右按钮上的文本
     */
    public void setRightButton(CharSequence text) {
        // Only reveals and labels the button; clicks need the two-argument overload or an earlier
        // listener.
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
        }
    }

    /**
     * 设置 ActionBar 右按钮上的文本
     */
    public void setRightButton(CharSequence text, View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
            rightButton.setOnClickListener(listener);
        }
    }

    /**
     * 显示 ActionBar 右图标
     */
    public void setRightImageIcon(int resId) {
        // Unlike the left side, showing the right icon leaves a visible right text button as it
        // is.
        if (rightImageButton != null) {
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButton.setImageResource(resId);
        }
    }

    /**
     * 设置 ActionBar 右图标上的数字
     */
    public void setRightTips(int num) {
        // Shows the count as a badge only when it is positive, for example 3 becomes "3"; zero or
        // a negative number hides the badge but keeps its last text.
        if (rightTips != null) {
            if (num > 0) {
                rightTips.setText(String.valueOf(num));
                rightTips.setVisibility(View.VISIBLE);
            } else {
                rightTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overridden so the background lands on the inner bar container instead of this wrapper; calls
     * that go through View's other background setters are not redirected.
     */
    @Override
    public void setBackgroundResource(int resId) {
        actionBarLayout.setBackgroundResource(resId);
    }
}
