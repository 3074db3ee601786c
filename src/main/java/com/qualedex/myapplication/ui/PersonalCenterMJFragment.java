/*
 * Personal-center screen for a seller. It binds the profile header and menu entries, shows or
 * hides the account-only entries by login state, and loads per-channel publish counts through
 * loadData. refreshUserInfo runs on every resume and on each broadcast action listed in
 * collectActions, and each time it re-reads the user from the application's user manager. Tapping
 * the avatar opens an image picker. Its result starts three requests in turn, requestUploadUrl,
 * then uploadAvatar, then updateAvatar, and each step is started only from the previous step's
 * success. The avatarPath field is shared between that chain and refreshUserInfo.
 */
package com.qualedex.myapplication.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.AvatarUploadRequest;
import com.qualedex.myapplication.request.ImageUploadRequest;
import com.qualedex.myapplication.request.SellerInfoRequest;
import com.qualedex.myapplication.request.UploadRequest;
import com.qualedex.myapplication.request.UrlRequest;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.model.SellerInfo;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.storage.StorageUtils;
import com.qualedex.myapplication.ui.a.DialogHelper;
import com.qualedex.myapplication.ui.base.BaseReceiverFragment;
import com.qualedex.myapplication.ui.message.MessageManageActivity;
import com.qualedex.myapplication.ui.setting.SettingActivity;
import com.qualedex.myapplication.ui.user.FollowMerchantListActivity;
import com.qualedex.myapplication.ui.user.FollowProductListActivity;
import com.qualedex.myapplication.ui.user.MyProfileActivity;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All clickable entries, including the avatar and the three publish buttons, share this fragment
 * as listener and are told apart in the single onClick switch.
 */
public class PersonalCenterMJFragment extends BaseReceiverFragment implements View.OnClickListener {

    private ImageView avatarImage;//头像
    private TextView userName;//用户名
    private TextView userType;//用户类别
    private TextView taobaoNum;//淘宝发布数
    private TextView weixinNum;//微信发布数
    private TextView alibabaNum;//阿里发布数

    private TextView merchantButton;//关注的商家
    private TextView productButton;//关注的商品
    private TextView daifaButton;//我的代发
    private TextView bandAuthButton;//绑定授权
    private TextView messageButton;//消息记录
    private TextView modifyPasswordButton;//修改密码
    private TextView bandMobileButton;//绑定手机
    private TextView myProfileButton;//我的资料
    private TextView callServiceButton; //客服电话
    private TextView settingButton;//设置
    private Button exitButton;//退出

    /**
     * Null while logged out. It is set only in updateAvatar's onSuccess and cleared only in
     * refreshUserInfo's logged-out branch.
     */
    private String avatarPath;//上传成功后的本地头像路径，避免重新加载网络图片

    @Override
    protected void collectActions(List<String> actions) {
        actions.add("com.lgmsahre.k3.state_changed");
        actions.add("com.qualedex.k3.user.info_change");
    }

    @Override
    protected void onReceiveAction(String action) {
        switch (action) {
            // Must stay identical to the string registered in collectActions, or this case never
            // fires.
            case "com.lgmsahre.k3.state_changed"://登陆状态改变
                // Both actions lead to the same full refresh. On a logout the refresh also clears
                // avatarPath, so a later login does not show the previous account's local picture.
                refreshUserInfo();
                break;
            case "com.qualedex.k3.user.info_change"://用户信息改变
                refreshUserInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_center_mj;
    }

    @Override
    protected void initViews() {
        // refreshUserInfo and the seller callback write into these fields without null checks, so
        // they must be bound before either runs.
        avatarImage = (ImageView) findViewById(R.id.iv_headimg);
        userName = (TextView) findViewById(R.id.tv_user_name);
        userType = (TextView) findViewById(R.id.tv_user_type);
        taobaoNum = (TextView) findViewById(R.id.tv_taobao_num);
        weixinNum = (TextView) findViewById(R.id.tv_weixin_num);
        alibabaNum = (TextView) findViewById(R.id.tv_alibaba_num);
        merchantButton = (TextView) findViewById(R.id.btn_merchat);
        merchantButton.setOnClickListener(this);
        productButton = (TextView) findViewById(R.id.btn_product);
        productButton.setOnClickListener(this);
        daifaButton = (TextView) findViewById(R.id.btn_daifa);
        daifaButton.setOnClickListener(this);
        bandAuthButton = (TextView) findViewById(R.id.btn_bandauth);
        bandAuthButton.setOnClickListener(this);
        messageButton = (TextView) findViewById(R.id.btn_message);
        messageButton.setOnClickListener(this);
        modifyPasswordButton = (TextView) findViewById(R.id.btn_modify_password);
        modifyPasswordButton.setOnClickListener(this);
        bandMobileButton = (TextView) findViewById(R.id.btn_bandmobile);
        bandMobileButton.setOnClickListener(this);
        myProfileButton = (TextView) findViewById(R.id.btn_myprofile);
        myProfileButton.setOnClickListener(this);
        callServiceButton = (TextView) findViewById(R.id.btn_call_service);
        callServiceButton.setOnClickListener(this);
        settingButton = (TextView) findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(this);
        // The avatar is looked up a second time by the same id only to attach the click that opens
        // the image picker.
        findViewById(R.id.iv_headimg).setOnClickListener(this);
        findViewById(R.id.btn_send_taobao).setOnClickListener(this);
        findViewById(R.id.btn_send_alibaba).setOnClickListener(this);
        findViewById(R.id.btn_send_weixin).setOnClickListener(this);
        exitButton = (Button) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Only the publish counts are requested here; the header and entry visibility come from
        // refreshUserInfo.
        loadSellerInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up login or user changes made while another screen was
        // in front, even when no broadcast reached this fragment.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // The logged-in branch fills the header and shows the account-only entries. The else
        // branch hides the same set of entries, so both lists must be kept in step when an entry
        // is added.
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            User user = K3Application.getInstance().getUserManager().getUser();

            // Once an avatar change succeeds, avatarPath holds the picked local file and is preferred
            // over user.getAvatar(). This keeps the new picture on screen without fetching it
            // again, and it stays in force until the user logs out.
            if (TextUtils.isEmpty(avatarPath)) {
                Glide.with(getActivity()).load(user.getAvatar())
                        .placeholder(R.drawable.ic_head_img).error(R.drawable.ic_head_img)
                        .into(avatarImage);
            } else {
                Glide.with(getActivity()).load(new File(avatarPath))
                        .placeholder(R.drawable.ic_head_img).error(R.drawable.ic_head_img)
                        .into(avatarImage);
            }

            userName.setVisibility(View.VISIBLE);
            userName.setText(user.getUsername());
            // The user type label is fixed text and is not read from the user object.
            userType.setText("网销卖家");

            bandAuthButton.setVisibility(View.VISIBLE);
            bandMobileButton.setVisibility(View.VISIBLE);
            messageButton.setVisibility(View.VISIBLE);
            modifyPasswordButton.setVisibility(View.VISIBLE);
            myProfileButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
        } else {
            avatarPath = null;
            // Logged out, the avatar shows the launcher icon, not the ic_head_img placeholder used
            // for a logged-in user.
            avatarImage.setImageResource(R.drawable.ic_launcher);
            userName.setVisibility(View.GONE);
            bandAuthButton.setVisibility(View.GONE);
            bandMobileButton.setVisibility(View.GONE);
            messageButton.setVisibility(View.GONE);
            modifyPasswordButton.setVisibility(View.GONE);
            myProfileButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
        }
    }

    private void loadSellerInfo() {
        SellerInfoRequest request = new SellerInfoRequest();
        request.setCallback(new BaseCallback<SellerInfo>() {
            @Override
            public void onSuccess(SellerInfo result) {
                // The empty-string prefix turns each count into text. If an int count were passed
                // straight to setText, it would be read as a string resource id.
                taobaoNum.setText("" + result.getTaobao_item_num());
                weixinNum.setText("" + result.getWeixin_item_num());
                alibabaNum.setText("" + result.getItem_ali_num());
            }

            // A failed request leaves the three count views as they were.
            @Override
            public void onError(int code, String message) {

            }
        });
        request.send(this);
    }

    /**
     * First step of the avatar change. path is the picked local file. The String result is passed
     * on, with the same path, to uploadAvatar as its upload address.
     */
    private void requestUploadUrl(final String path) {
        ImageUploadRequest request = new ImageUploadRequest(path);
        request.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator shown here is hidden on this step's error; on success it
                // is left for the later steps.
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String result) {
                uploadAvatar(result, path);
            }

            @Override
            public void onError(int code, String message) {
                dismissLoading();
                showToast(message);
            }
        });
        request.send(this);
    }

    /**
     * uploadUrl is the result of the first step; path is the original pick. The upload outcome is
     * decided in onResponseBody by the JSON field "error" being 0, not in onSuccess, which is empty.
     */
    private void uploadAvatar(String uploadUrl, final String path) {
        // 上传头像
        UploadRequest request = new UploadRequest(uploadUrl, path);
        request.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(String result) {
            }

            // Every JSON answer of the upload server also comes here with 200 and is read in
            // onResponseBody; any other code is a failed upload.
            @Override
            public void onError(int code, String message) {
                dismissLoading();
                if (code != 200) {
                    showToast(message);
                }
            }

            @Override
            public void onResponseBody(int code, String response) {
                // The base handler runs before the body is parsed.
                super.onResponseBody(code, response);
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt yields 0 when "error" is absent, so such a body also counts as
                    // success, and optString then passes an empty url to updateAvatar.
                    if (object.optInt("error") == 0) {// 执行成功
                        // Loading stays visible through this hand-off: only updateAvatar's
                        // onFinish hides it on the success path. Neither requestUploadUrl nor
                        // uploadAvatar hide it on success.
                        updateAvatar(object.optString("url"), path);
                    } else {
                        dismissLoading();
                        showToast("上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        request.send(this);
    }

    /**
     * Once the server confirms the change, avatarPath and the user's avatar take the local path.
     */
    private void updateAvatar(String url, final String path) {
        // 修改头像
        AvatarUploadRequest request = new AvatarUploadRequest(url);
        // Last step of the chain: it reports the uploaded image's url to the server.
        request.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hiding the loading indicator in onFinish covers both success and error of this
                // step, and it ends the indicator shown since requestUploadUrl.
                dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                // avatarPath must be set before refreshUserInfo runs, so the refresh loads the
                // local file instead of the server avatar.
                avatarPath = path;
                // The cached user now holds the local file path as its avatar, not the uploaded
                // url.
                K3Application.getInstance().getUserManager().getUser().setAvatar(avatarPath);
                showToast("头像修改成功");
                refreshUserInfo();
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
            }
        });
        request.send(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_merchat://关注的商家
                startActivity(new Intent(getActivity(), FollowMerchantListActivity.class));
                break;
            case R.id.btn_product://关注的商品
                startActivity(new Intent(getActivity(), FollowProductListActivity.class));
                break;
            case R.id.btn_daifa://我的代发
                // Web-based entries all go through openWebPage with an address from ApiUrls.
                openWebPage(ApiUrls.orderListUrl);
                break;
            case R.id.btn_bandauth:// 授权管理
                openWebPage(ApiUrls.authListUrl);
                break;
            case R.id.btn_message://消息记录
                startActivity(new Intent(getActivity(), MessageManageActivity.class));
                break;
            case R.id.btn_bandmobile://绑定手机
                openWebPage(ApiUrls.verifyMobileUrl);
                break;
            case R.id.btn_modify_password://修改密码
                Navigator.openModifyPassword(getActivity());
                break;
            case R.id.iv_headimg://头像
                // The picked image goes to pickup.jpg in the temp storage directory. 291 is the
                // request code, and onActivityResult checks for the same value before it starts an
                // upload.
                Navigator.openImagePicker(this, StorageUtils.getDirPath(getActivity(),
                        StorageUtils.DirType.temp, "pickup.jpg"), true,
                        291);
                break;
            case R.id.btn_exit://退出登录
                DialogHelper.createConfirm(getActivity(), "注销登录", "确定要注销登录账号吗？",
                        R.string.ensure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Logout runs only from the confirm button; cancel has no listener
                                // and only closes the dialog.
                                K3Application.getInstance().logout();
                            }
                        }, R.string.cancel, null).show();
                break;
            case R.id.btn_myprofile://我的资料
                startActivity(new Intent(getActivity(), MyProfileActivity.class));
                break;
            case R.id.btn_call_service://客服电话
                openWebPage(ApiUrls.contactUsUrl);
                break;
            case R.id.btn_setting://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.btn_send_taobao://淘宝分享
                openWebPage(ApiUrls.taobaoProductListUrl);
                break;
            case R.id.btn_send_alibaba:
                openWebPage(ApiUrls.aliProductListUrl);
                break;
            case R.id.btn_send_weixin:
                openWebPage(ApiUrls.weixinProductListUrl);
                break;
            default:
                break;
        }
    }

    private void openWebPage(String url) {
        // The address is set as the request's path and opened in a browser from the hosting
        // activity.
        UrlRequest request = new UrlRequest();
        request.setPath(url);
        request.openInBrowser(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is handled. A null Intent starts no upload, and the file
        // path is read from the "image-path" extra.
        if (requestCode == 291) {
            if (data != null) {
                String filePath = data.getStringExtra("image-path");
                requestUploadUrl(filePath);
            }
        }
    }
}
