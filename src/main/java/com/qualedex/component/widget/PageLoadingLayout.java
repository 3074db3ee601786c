/*
 * Builds the loading, empty and error views in code and adds them as extra children next to the
 * content children. Each show method walks all children: it makes the chosen state view visible,
 * or every non-state child when the content is chosen, and hides the rest. Messages and the retry
 * listener can be changed at any time, whatever is showing.
 */
package com.qualedex.component.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Page that shows one of four states: loading (spinner and message), empty (message), error
 * (message and a retry button) or content (the child views declared inside this layout).
 */
public class PageLoadingLayout extends FrameLayout {

    private LinearLayout loadingView;
    private TextView loadingText;
    private TextView emptyView;
    private LinearLayout errorView;
    private TextView errorText;
    private Button errorButton;

    public PageLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public PageLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.addView(new ProgressBar(context));
        loadingText = createText(context, "加载中...");
        loadingView.addView(loadingText);

        emptyView = createText(context, "暂无数据");
        // The empty state is a bare full-size TextView with no centring container, so its own
        // gravity centres the text.
        emptyView.setGravity(Gravity.CENTER);

        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = createText(context, "加载失败");
        errorView.addView(errorText);
        errorButton = new Button(context);
        errorButton.setText("重新加载");
        errorView.addView(errorButton);

        // All three start GONE, so the layout shows its content until a show method is called.
        for (View view : new View[]{loadingView, emptyView, errorView}) {
            view.setVisibility(GONE);
            // Index -1 appends. These run in the constructor, before an inflater adds the children
            // declared in the layout file, so the state views come first.
            super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private TextView createText(Context context, String text) {
        TextView view = new TextView(context);
        view.setTextColor(Color.GRAY);
        view.setText(text);
        return view;
    }

    public void setLoadingMessage(String message) {
        loadingText.setText(message);
    }

    public void setEmptyMessage(String message) {
        emptyView.setText(message);
    }

    public void setErrorMessage(String message) {
        errorText.setText(message);
    }

    /**
     * Until this is set, tapping the retry button does nothing.
     */
    public void setErrorButtonClickListener(OnClickListener listener) {
        errorButton.setOnClickListener(listener);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    /**
     * Shows the given state view, or the content when it is null, and hides the rest.
     */
    private void show(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are told apart by identity. Any child that is not one of the three state
            // views counts as content, including views added later in code.
            boolean isState = child == loadingView || child == emptyView || child == errorView;
            // Example: show(emptyView) makes only emptyView visible and hides loading, error and
            // content. show(null) hides the three state views and shows every other child.
            boolean visible = isState ? child == stateView : stateView == null;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
