/*
 * Bottom action sheet with two order-related entries and a cancel button. Each click is mapped to
 * a number, reported to an optional ActionListener, and closes the sheet.
 */
package com.qualedex.myapplication.ui.a;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.qualedex.myapplication.R;

public class DaifaDialog extends Dialog implements View.OnClickListener {

    private ActionListener listener;

    private Activity activity;

    public DaifaDialog(Activity activity) {
        // The ActionSheetDialog style, together with the bottom gravity and full-width layout set
        // in initView, makes it appear as a bottom sheet.
        super(activity, R.style.ActionSheetDialog);
        this.activity = activity;
        initView();
    }

    private void initView() {
        // requestWindowFeature has to be called before setContentView, or Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daifa);

        findViewById(R.id.tv_daifa_add).setOnClickListener(this);
        findViewById(R.id.tv_daifa_send).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        getWindow().setWindowAnimations(R.style.PopupAnimationSlide);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Cancel and any other view leave position at 0. Unlike PublishDialog, that 0 is still
        // passed to the listener, which matches the 0-cancel entry in ActionListener.
        int position = 0;
        switch (v.getId()) {
            case R.id.tv_daifa_add://添加代发订单
                position = 1;
                break;
            case R.id.tv_daifa_send://添加代发手机
                position = 2;
                break;
            default:
                break;
        }
        if (listener != null) {
            listener.onItemSelected(position);
        }
        // The sheet closes after every click, whether or not a listener is set.
        dismiss();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        /**
         * @param position: 0-取消 1-添加代发订单 2-代发手机
         */
        void onItemSelected(int position);
    }

}
