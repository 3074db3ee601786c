/*
 * Bottom share sheet that, on a tap, hands the stored title, content, link, image URL and callback
 * to ShareUtils.showOneKeyShare, with a platform name chosen by the tapped view. The full
 * constructor calls the one-argument constructor first, so the views and window are set up before
 * the share fields are assigned. This order is harmless because the fields are read only inside
 * onClick. The PlatformActionListener is only passed through to ShareUtils; this class never calls
 * it itself.
 */
package com.qualedex.myapplication.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import cn.sharesdk.framework.PlatformActionListener;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.util.ShareUtils;

/**
 * 分享
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    private String title;
    private String content;
    private String url;
    private String imgUrl;
    private PlatformActionListener listener;

    /**
     * With this constructor the share fields stay null, and ShareUtils receives nulls.
     */
    public ShareDialog(Activity context) {
        super(context, R.style.ActionSheetDialog);
        this.activity = context;
        initViews();
    }

    public ShareDialog(Activity activity, String title, String content, String url, String imgUrl, PlatformActionListener listener) {
        this(activity);
        this.title = title;
        this.content = content;
        this.url = url;
        this.imgUrl = imgUrl;
        this.listener = listener;
    }

    private void initViews() {
        // This must run before setContentView, because window features are locked once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);

        findViewById(R.id.tv_share_weixin).setOnClickListener(this);
        findViewById(R.id.tv_share_weixin_circle).setOnClickListener(this);
        findViewById(R.id.tv_share_qq).setOnClickListener(this);
        findViewById(R.id.tv_share_qq_space).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        getWindow().setWindowAnimations(R.style.PopupAnimationSlide);
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the sheet span the
        // screen width at the bottom, sized to its buttons.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Each share button passes the same title, content, imgUrl and url; only the platform name
        // differs. Note that the argument order puts imgUrl before url.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;

            // "Wechat", "WechatMoments", "QQ" and "QZone" are the platform names passed to
            // ShareUtils; the same false flag goes with each.
            case R.id.tv_share_weixin:// 微信
                ShareUtils.showOneKeyShare(activity, "Wechat", false, title, content, imgUrl, url, listener);
                break;

            case R.id.tv_share_weixin_circle:// 朋友圈
                ShareUtils.showOneKeyShare(activity, "WechatMoments", false, title, content, imgUrl, url, listener);
                break;

            case R.id.tv_share_qq:// QQ
                ShareUtils.showOneKeyShare(activity, "QQ", false, title, content, imgUrl, url, listener);
                break;

            case R.id.tv_share_qq_space:// QQ空间
                ShareUtils.showOneKeyShare(activity, "QZone", false, title, content, imgUrl, url, listener);
                break;

            // Unknown ids skip sharing but still reach the dismiss below.
            default:
                break;
        }
        // Every click dismisses the dialog, so cancel calls dismiss twice, and a share button
        // dismisses right after ShareUtils.showOneKeyShare returns.
        dismiss();
    }
}
