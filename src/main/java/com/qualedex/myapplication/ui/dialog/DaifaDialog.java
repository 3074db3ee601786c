/*
 * Bottom action sheet with two choices and a cancel button that reports the tapped choice as an
 * int code to an optional listener. The constructor builds the content and the window at once, so
 * the dialog is ready to show. Every tap sends a code and then dismisses, and cancel is reported
 * as 0 rather than skipped.
 */
package com.qualedex.myapplication.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.qualedex.myapplication.R;

public class DaifaDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private DaifaPlatformListener listener;

    public DaifaDialog(Activity context) {
        super(context, R.style.ActionSheetDialog);
        this.activity = context;
        initViews();
    }

    private void initViews() {
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_daifa);

        findViewById(R.id.tv_daifa_add).setOnClickListener(this);
        findViewById(R.id.tv_daifa_send).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        getWindow().setWindowAnimations(R.style.PopupAnimationSlide);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Codes: add gives 1, send gives 2, and cancel or any unmatched view leaves 0.
        int platform = 0;
        switch (v.getId()) {
            case R.id.tv_daifa_add:
                platform = 1;
                break;

            case R.id.tv_daifa_send:
                platform = 2;
                break;

            case R.id.btn_cancel:
                platform = 0;
                break;

            default:
                break;
        }
        // Without a listener, the tap only dismisses the dialog.
        if (listener != null) {
            listener.onPlatformSelected(platform);
        }
        dismiss();
    }

    public void setPlatformListener(DaifaPlatformListener listener) {
        this.listener = listener;
    }

    public interface DaifaPlatformListener {
        public void onPlatformSelected(int platform);
    }
}
