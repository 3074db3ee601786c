/*
 * Bottom share sheet for four ShareSDK platforms. A click hands the stored title, text, image URL,
 * link and PlatformActionListener to ShareUtils.showOneKeyShare together with the platform name.
 * The content is fixed at construction; the one-argument constructor leaves all five fields null.
 */
package com.qualedex.myapplication.ui.a;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.sharesdk.framework.PlatformActionListener;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.util.ShareUtils;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private String title;
    private String text;
    private String imageUrl;
    private String url;

    private Activity activity;

    private PlatformActionListener listener;

    public ShareDialog(Activity activity) {
        super(activity, R.style.ActionSheetDialog);
        this.activity = activity;
        initView();
    }

    public ShareDialog(Activity activity, String title, String text,
                       String imageUrl, String url, PlatformActionListener listener) {
        // Chaining to the one-argument constructor builds the views first. The content fields are
        // set afterwards, which works because they are only read when an entry is clicked.
        this(activity);
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.url = url;
        this.listener = listener;
    }

    /**
     * Same bottom-sheet window setup as the other action sheets, with four share entries instead
     * of publish targets.
     */
    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);

        findViewById(R.id.tv_share_weixin).setOnClickListener(this);
        findViewById(R.id.tv_share_weixin_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_qq_space).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        getWindow().setWindowAnimations(R.style.PopupAnimationSlide);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_weixin:
                // The platform strings are ShareSDK platform names, and the activity passed in is
                // the one given at construction. The false argument goes to ShareUtils unchanged.
                ShareUtils.showOneKeyShare(activity, "Wechat", false, title, text, imageUrl, url, listener);
                break;
            case R.id.tv_share_weixin_circle:
                ShareUtils.showOneKeyShare(activity, "WechatMoments", false, title, text, imageUrl, url, listener);
                break;
            case R.id.tv_share_qq:
                ShareUtils.showOneKeyShare(activity, "QQ", false, title, text, imageUrl, url, listener);
                break;
            case R.id.tv_share_qq_space:
                ShareUtils.showOneKeyShare(activity, "QZone", false, title, text, imageUrl, url, listener);
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
        // Every click, whether it shares or not, closes the sheet here.
        dismiss();
    }

}
