/*
 * Bottom action sheet offering four publish targets plus cancel, built in full by the constructor
 * from dialog_publish. Each tap maps its view id to a code from 1 to 4 and passes it to the
 * listener given to setPlatformListener. Cancel and unknown views give 0, which is never
 * forwarded. The dialog dismisses after each tap, and tapping outside cancels it without any
 * callback.
 */
package com.qualedex.myapplication.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.qualedex.myapplication.R;

/**
 * 发布商品
 */
public class PublishDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private PublishPlatformListener listener;

    public PublishDialog(Activity context) {
        super(context, R.style.ActionSheetDialog);
        this.activity = context;
        initViews();
    }

    private void initViews() {
        // Called before setContentView, since window features cannot be requested after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_publish);

        findViewById(R.id.tv_share_weixin).setOnClickListener(this);
        findViewById(R.id.tv_share_weixin_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_taobao).setOnClickListener(this);
        findViewById(R.id.tv_share_ali).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        getWindow().setWindowAnimations(R.style.PopupAnimationSlide);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // 0 means no choice; it stays 0 for cancel and for any id outside the four targets.
        int platform = 0;
        switch (v.getId()) {
            case R.id.tv_share_weixin:
                platform = 1;
                break;

            case R.id.tv_share_weixin_circle:
                platform = 2;
                break;
            case R.id.tv_share_taobao:
                platform = 3;
                break;
            case R.id.tv_share_ali:
                platform = 4;
                break;

            case R.id.btn_cancel:
                platform = 0;
                break;

            default:
                break;
        }
        // Because 0 is filtered out, a listener only ever receives 1 to 4; for example,
        // tv_share_taobao delivers 3.
        if (platform != 0 && listener != null) {
            listener.onPlatformSelected(platform);
        }
        dismiss();
    }

    public void setPlatformListener(PublishPlatformListener listener) {
        this.listener = listener;
    }

    public interface PublishPlatformListener {
        public void onPlatformSelected(int platform);
    }
}
