/*
 * Bottom action sheet listing four publish targets and a cancel button. A chosen target reaches an
 * optional PublishListener as a number from 1 to 4, and the sheet closes on every click.
 */
package com.qualedex.myapplication.ui.a;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.qualedex.myapplication.R;

public class PublishDialog extends Dialog implements View.OnClickListener {

    private PublishListener listener;

    private Activity activity;

    /**
     * The constructor builds the views at once, so the sheet is ready to show and only the
     * listener is set later.
     */
    public PublishDialog(Activity activity) {
        super(activity, R.style.ActionSheetDialog);
        this.activity = activity;
        initView();
    }

    private void initView() {
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_publish);

        findViewById(R.id.tv_share_weixin).setOnClickListener(this);
        findViewById(R.id.tv_share_weixin_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_taobao).setOnClickListener(this);
        findViewById(R.id.tv_share_ali).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        getWindow().setWindowAnimations(R.style.PopupAnimationSlide);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // 0 marks a click on cancel or on any view not mapped below.
        int position = 0;
        switch (v.getId()) {
            case R.id.tv_share_weixin:// 微信好友
                position = 1;
                break;
            case R.id.tv_share_weixin_circle:// 微信朋友圈
                position = 2;
                break;
            case R.id.tv_share_taobao:// 淘宝
                position = 3;
                break;
            case R.id.tv_share_ali:// 阿里巴巴
                position = 4;
                break;
            default:
                break;
        }
        // Position 0 is never reported here, so the listener only ever receives 1 to 4 and cancel
        // just closes the sheet.
        if (position != 0) {
            if (listener != null) {
                listener.onItemSelected(position);
            }
        }
        // The sheet is dismissed after the listener returns, for every click.
        dismiss();
    }

    public void setListener(PublishListener listener) {
        this.listener = listener;
    }

    public interface PublishListener {
        /**
         * @param position: 1-微信好友 2-微信朋友圈 3-淘宝 4-阿里巴巴
         */
        void onItemSelected(int position);
    }

}
