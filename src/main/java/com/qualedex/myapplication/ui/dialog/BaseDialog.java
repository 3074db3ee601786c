package com.qualedex.myapplication.ui.dialog;

import com.qualedex.component.app.dialog.FrameDialog;

/**
 * Subclasses override getLayoutId and initViews; here the layout id is 0 and initViews does
 * nothing.
 */
public class BaseDialog extends FrameDialog {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }
}
