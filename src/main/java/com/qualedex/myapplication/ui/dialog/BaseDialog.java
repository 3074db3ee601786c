/*
 * FrameDialog subclass whose layout hook returns 0 and whose view setup is empty; it holds no
 * state.
 */
package com.qualedex.myapplication.ui.dialog;

import android.content.Context;

import com.qualedex.component.app.dialog.FrameDialog;

public class BaseDialog extends FrameDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }
}
