/*
 * Dialog base that, on creation, inflates a layout supplied by a subclass, sets it as content and
 * then lets the subclass bind its views. It logs creation and window attach and detach under the
 * tag field.
 */
package com.qualedex.component.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.qualedex.component.log.Logger;

/**
 * dialog base class
 */
public abstract class FrameDialog extends Dialog {

    /**
     * Log tag used in every Logger.debug call here; nothing in this class assigns it, so
     * subclasses set it.
     */
    protected String tag;

    private View contentView;

    protected FrameDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(tag, "onCreate");
        int resId = getLayoutId();
        // A layout id of zero or less skips inflation, setContentView and initViews, so the dialog
        // gets no content from this class.
        if (resId > 0) {
            contentView = View.inflate(getContext(), resId, null);
            setContentView(contentView);
            // Runs only after setContentView, so subclass findViewById calls can resolve views in
            // the inflated layout.
            initViews();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(tag, "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(tag, "onDetachedFromWindow");
    }
}
