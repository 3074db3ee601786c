/*
 * Full-width dialog pinned to the bottom of the screen, showing a vertical wheel picker with an
 * optional title and confirm and cancel buttons. Callers store an adapter, cyclic mode, a starting
 * item and button listeners through setters. onCreate copies those stored values into the views
 * once, so changing them after creation does not update the visible wheel; only the setTitle
 * overloads also update an existing view. A button left without a listener just dismisses the
 * dialog.
 */
package com.qualedex.component.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qualedex.component.widget.R;
import com.qualedex.component.widget.wheel.WheelVerticalView;
import com.qualedex.component.widget.wheel.adapter.WheelAdapter;

/**
 * application wheel dialog
 */
public class WheelDialog extends Dialog {

    private TextView titleView;
    private CharSequence title;
    private WheelVerticalView wheelView;
    private Button ensureButton;
    private Button cancelButton;

    private View.OnClickListener ensureListener;
    private View.OnClickListener cancelListener;

    private boolean cyclic;
    private WheelAdapter adapter;
    private int currentItem;

    public WheelDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);
        // The back key can cancel the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_wheel);

        Window window = getWindow();
        // Edits the window's attribute object in place: full screen width, height fitted to the
        // content, anchored at the bottom.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        titleView = (TextView) findViewById(R.id.tv_title);
        wheelView = (WheelVerticalView) findViewById(R.id.wheelview);
        ensureButton = (Button) findViewById(R.id.btn_ensure);
        ensureButton.setVisibility(View.VISIBLE);
        // Null here when no ensure listener was stored; the null check below then installs a
        // dismissing listener instead.
        ensureButton.setOnClickListener(ensureListener);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(cancelListener);

        wheelView.setViewAdapter(adapter);
        wheelView.setCyclic(cyclic);
        // Five rows are visible at once; the current item is set after the adapter so that the
        // index refers to the adapter's items.
        wheelView.setVisibleItems(5);
        wheelView.setCurrentItem(currentItem);

        // The title view is made visible only when a non-empty title was stored before creation;
        // otherwise it keeps its layout visibility.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (ensureListener == null) {
            ensureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        if (cancelListener == null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

    }

    /**
     * Only stored; it reaches the wheel when onCreate runs.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public void setEnsureListener(View.OnClickListener listener) {
        this.ensureListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void setTitle(int titleId) {
        // The resolved string is kept so onCreate can show it if this is called before the views
        // exist; afterwards the view is updated directly.
        title = getContext().getResources().getString(titleId);
        if (titleView != null) {
            titleView.setText(titleId);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

}
