/*
 * Confirmation dialog with an optional title, a message, and either two buttons or one. Text and
 * listeners may be set before or after the dialog is shown. Each setter stores the value and, once
 * onCreate has looked up the views, also writes it to the view. onCreate applies the stored values
 * and gives any button without a listener a default that only dismisses the dialog.
 */
package com.qualedex.component.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualedex.component.widget.R;

public class SimpleDialog extends Dialog {

    private CharSequence title; //标题
    private CharSequence message; //内容

    private TextView titleView;
    private TextView messageView;

    private Button positiveButton;
    private CharSequence positiveText;
    private View.OnClickListener positiveListener;
    private Button negativeButton;
    private CharSequence negativeText;
    private View.OnClickListener negativeListener;

    private View divider;
    /**
     * Only the value 2 switches to a single positive button; any other value keeps both buttons
     * and the divider.
     */
    private int buttonMode = 1;//1-双按钮 2-单按钮

    /**
     * Leaves title and message null, so the title is hidden and the message empty unless they are
     * set later.
     */
    public SimpleDialog(Context context, int buttonMode) {
        super(context, R.style.CommonDialog);
        this.buttonMode = buttonMode;
    }

    public SimpleDialog(Context context, int theme, int buttonMode, CharSequence title, CharSequence message) {
        super(context, theme);
        this.buttonMode = buttonMode;
        this.title = title;
        this.message = message;
    }

    public SimpleDialog(Context context, int buttonMode, CharSequence title, CharSequence message) {
        this(context, R.style.CommonDialog, buttonMode, title, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_simple);

        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        messageView = (TextView) findViewById(R.id.tv_dialog_message);
        negativeButton = (Button) findViewById(R.id.btn_dialog_negative);
        divider = findViewById(R.id.dialog_line);
        positiveButton = (Button) findViewById(R.id.btn_dialog_positive);

        // The title view is hidden when no title was given, unlike setTitle after creation, which
        // always shows it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        messageView.setText(message);

        // Empty texts keep whatever label the layout provides.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }

        // A supplied listener replaces the default dismissal, so it must call dismiss itself if
        // the dialog should close.
        if (negativeListener != null) {
            negativeButton.setOnClickListener(negativeListener);
        } else {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (positiveListener != null) {
            positiveButton.setOnClickListener(positiveListener);
        } else {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Single-button mode hides the negative button and divider and gives the positive button a
        // background drawn for a lone button.
        if (buttonMode == 2) {
            divider.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            positiveButton.setBackgroundResource(R.drawable.dialog_btn_single_bg);
        }

    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and goes through the CharSequence version, so both paths
        // behave the same.
        setTitle(getContext().getResources().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // After onCreate the title view is shown even for an empty title.
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * The resolved string is stored so onCreate can apply it if the dialog has not been created
     * yet. After creation the view is updated directly, and a null listener then removes the click
     * handler rather than restoring dismissal.
     */
    public void setNegativeButton(int textId, final View.OnClickListener listener) {
        this.negativeText = getContext().getResources().getString(textId);
        this.negativeListener = listener;

        if (negativeButton != null) {
            negativeButton.setText(textId);
            negativeButton.setOnClickListener(listener);
        }
    }

    public void setNegativeButton(CharSequence text, final View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;

        if (negativeButton != null) {
            negativeButton.setText(text);
            negativeButton.setOnClickListener(listener);
        }
    }

    public void setPositiveButton(int textId, final View.OnClickListener listener) {
        this.positiveText = getContext().getResources().getString(textId);
        this.positiveListener = listener;

        if (positiveButton != null) {
            positiveButton.setText(textId);
            positiveButton.setOnClickListener(listener);
        }
    }

    public void setPositiveButton(CharSequence text, final View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;

        if (positiveButton != null) {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(listener);
        }
    }
}
