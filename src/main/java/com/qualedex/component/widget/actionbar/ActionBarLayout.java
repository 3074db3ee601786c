/*
 * Creates all its child views in code during construction, each one hidden, and each setter fills
 * one in and makes it visible. No method here hides a part again. The middle group is centred in
 * the whole bar, and the side groups are pinned to the left and right edges at the bar's 48 dp
 * height.
 */
package com.qualedex.component.widget.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.component.phone.DisplayUtils;

/**
 * Title bar: a left button, a logo and title in the middle, and on the right a text button and two
 * image buttons (setRightButton is the outermost, setInnerRightButton the one next to it). Parts
 * stay hidden until set.
 */
public class ActionBarLayout extends RelativeLayout {

    private TextView leftView;
    private ImageView logoView;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView innerRightButtonView;
    private ImageView rightButtonView;

    public ActionBarLayout(Context context) {
        super(context);
        init(context);
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // barHeight is 48 dp in pixels. It sizes the bar, both side groups and the square image
        // buttons.
        int barHeight = dp(48);
        // This is only a minimum, so layout params can still make the bar taller.
        setMinimumHeight(barHeight);
        // Runs after the super constructor has read the attributes, so a background set in the
        // layout file is kept and only a missing one gets the default.
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#333333"));
        }

        leftView = new TextView(context);
        leftView.setGravity(Gravity.CENTER);
        leftView.setTextColor(Color.WHITE);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftView.setPadding(dp(12), 0, dp(12), 0);
        leftView.setVisibility(GONE);
        // The left view is a TextView, so it can show either text or an icon as a compound
        // drawable.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftView, leftParams);

        LinearLayout middle = new LinearLayout(context);
        middle.setGravity(Gravity.CENTER_VERTICAL);
        logoView = new ImageView(context);
        logoView.setVisibility(GONE);
        // The logo's height is fixed at 32 dp, and its width wraps the image.
        middle.addView(logoView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(32)));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        // Long titles are cut with an ellipsis at the end instead of wrapping.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setVisibility(GONE);
        middle.addView(titleView);
        LayoutParams middleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than between the side groups, so a long title can
        // overlap them.
        middleParams.addRule(CENTER_IN_PARENT);
        addView(middle, middleParams);

        // Children go in as text, inner button, outer button, so the button set with
        // setRightButton sits at the far right edge.
        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightTextView = new TextView(context);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setTextColor(Color.WHITE);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTextView.setPadding(dp(12), 0, dp(12), 0);
        rightTextView.setVisibility(GONE);
        right.addView(rightTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, barHeight));
        innerRightButtonView = createImageButton(context);
        right.addView(innerRightButtonView, new LinearLayout.LayoutParams(barHeight, barHeight));
        rightButtonView = createImageButton(context);
        right.addView(rightButtonView, new LinearLayout.LayoutParams(barHeight, barHeight));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(right, rightParams);
    }

    private ImageView createImageButton(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Padding of 12 dp on every side of a 48 dp square leaves 24 dp for the icon.
        // CENTER_INSIDE shrinks a larger icon to fit but never enlarges a smaller one.
        view.setPadding(dp(12), dp(12), dp(12), dp(12));
        view.setVisibility(GONE);
        return view;
    }

    private int dp(float value) {
        return DisplayUtils.dpToPx(getContext(), value);
    }

    public void setTitle(String title) {
        // The view is made visible even for an empty title. It then just shows nothing.
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    /**
     * Title with a back button on the left that calls the listener.
     */
    public void setTitle(String title, OnClickListener backListener) {
        setTitle(title);
        // Null text makes setLeftText show its default label, so this back button always has text.
        setLeftText(null, backListener);
    }

    /**
     * Returns the view itself, so callers can restyle it directly.
     */
    public TextView getActionbarTitle() {
        return titleView;
    }

    public void setLogo(int resId) {
        logoView.setImageResource(resId);
        logoView.setVisibility(VISIBLE);
    }

    /**
     * Left button showing the icon.
     */
    public void setLeftButton(int iconRes, OnClickListener listener) {
        // Clears any earlier text, so the left view shows only the icon.
        leftView.setText(null);
        // The icon goes to the left of the text, at its intrinsic size.
        leftView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        leftView.setOnClickListener(listener);
        leftView.setVisibility(VISIBLE);
    }

    /**
     * Left (back) button showing the text; an empty text shows "返回".
     */
    public void setLeftText(String text, OnClickListener listener) {
        leftView.setText(TextUtils.isEmpty(text) ? "返回" : text);
        // The call that ran last decides what the left view shows: this clears the icon, and
        // setLeftButton clears the text.
        leftView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        leftView.setOnClickListener(listener);
        leftView.setVisibility(VISIBLE);
    }

    public void setRightText(String text, OnClickListener listener) {
        rightTextView.setText(text);
        rightTextView.setOnClickListener(listener);
        rightTextView.setVisibility(VISIBLE);
    }

    /**
     * The outermost image button on the right.
     */
    public void setRightButton(int iconRes, OnClickListener listener) {
        rightButtonView.setImageResource(iconRes);
        rightButtonView.setOnClickListener(listener);
        rightButtonView.setVisibility(VISIBLE);
    }

    /**
     * The second image button from the right.
     */
    public void setInnerRightButton(int iconRes, OnClickListener listener) {
        // The listener is set first. The icon setter then also makes the button visible.
        innerRightButtonView.setOnClickListener(listener);
        setInnerRightButtonIcon(iconRes);
    }

    /**
     * Changes the icon of the second image button from the right.
     */
    public void setInnerRightButtonIcon(int iconRes) {
        // Can be called on its own to swap the icon and keep the listener set earlier.
        innerRightButtonView.setImageResource(iconRes);
        innerRightButtonView.setVisibility(VISIBLE);
    }
}
