/*
 * Modal loading indicator showing a progress bar and an optional message. The message can be given
 * at construction or through setMessage, and onCreate applies whatever was stored before the views
 * existed.
 */
package com.qualedex.component.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualedex.component.widget.R;

public class LoadingDialog extends Dialog {

    private TextView messageView;
    private ProgressBar progressBar;
    private CharSequence message;
    private Drawable indeterminateDrawable;

    public LoadingDialog(Context context, CharSequence message) {
        super(context, R.style.CommonDialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.tips_msg);
        progressBar = (ProgressBar) findViewById(R.id.pressbarupgrade);

        // A null or empty message leaves the message view as the layout defines it.
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        if (indeterminateDrawable != null) {
            progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }
    }

    /**
     * Before onCreate only the text is stored; afterwards the view is made visible and updated
     * even when the new message is empty.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    /**
     * Builds the dialog without showing it; the views do not exist yet, so the message is only
     * stored until onCreate.
     */
    public static LoadingDialog create(Context context, CharSequence message) {
        LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.setMessage(message);
        return dialog;
    }
}
