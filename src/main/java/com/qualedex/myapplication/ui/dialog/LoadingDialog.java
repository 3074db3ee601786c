/*
 * Loading dialog on FrameDialog that shows a progress bar and an optional message from the
 * dialog_loading layout. The message and the drawable are kept in fields, so values set before the
 * views are looked up can still be applied when initViews runs.
 */
package com.qualedex.myapplication.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualedex.component.app.dialog.FrameDialog;
import com.qualedex.myapplication.R;

public class LoadingDialog extends FrameDialog {

    private ProgressBar progressBar;

    private TextView tipsView;

    /**
     * the message text
     */
    private CharSequence message;

    private Drawable indeterminateDrawable;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    protected void initViews() {
        tipsView = (TextView) findViewById(R.id.tips_msg);
        progressBar = (ProgressBar) findViewById(R.id.pressbarupgrade);

        // If setMessage ran before initViews, tipsView was null and the text was only stored; this
        // applies it now that the view exists.
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }
        // A custom spinner drawable replaces the layout's default only when one has been set.
        if (indeterminateDrawable != null) {
            progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }
    }

    /**
     * set message
     */
    public void setMessage(CharSequence newMessage) {
        message = newMessage;
        if (tipsView != null) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(newMessage);
        }
    }
}
