/*
 * Runs the login screen. It fills the username from the user manager's stored name, validates
 * username and password, and sends a LoginRequest. That request's callback shows loading, reports
 * errors as toasts, and on success stores the user and leaves through Navigator. The same click
 * handler also refreshes the check-code view, toggles password visibility, opens the
 * forgot-password page in a browser, starts account-type selection for registration, and routes
 * three third-party buttons to ShareUtils.showUnderDevelopment. Entry slides in from the bottom
 * and finish slides out to the bottom, so the two transitions pair up.
 */
package com.qualedex.myapplication.ui.user;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.login.OnLoginListener;
import cn.sharesdk.login.ShareUser;

import com.qualedex.component.log.Logger;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.request.LoginRequest;
import com.qualedex.myapplication.request.UrlRequest;
import com.qualedex.myapplication.util.ShareUtils;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.view.CheckCodeView;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tracks whether the password is shown as plain text; it starts false, matching a masked
     * field, and only the eye icon flips it.
     */
    private boolean passwordVisible;

    private EditText username;
    private EditText password;
    private EditText checkCode;
    private CheckCodeView checkCodeView;
    private ImageView seePasswordIcon;

    @Override
    protected void initTitle() {
        setTitleLayout("登录示例商城帐号");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_login);
        username = (EditText) findViewById(R.id.et_username);
        password = (EditText) findViewById(R.id.et_password);
        checkCode = (EditText) findViewById(R.id.et_checkcode);
        checkCodeView = (CheckCodeView) findViewById(R.id.checkCodeView);
        seePasswordIcon = (ImageView) findViewById(R.id.iv_seePassword);

        // Prefills the last stored username, places the cursor after it and hides the keyboard;
        // with no stored name the field stays empty.
        String lastUsername = K3Application.getInstance().getUserManager().getUsername();
        if (!TextUtils.isEmpty(lastUsername)) {
            username.setText(lastUsername);
            username.setSelection(lastUsername.length());
            hideSoftInput();
        }

        findViewById(R.id.btn_change).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.iv_seePassword).setOnClickListener(this);

        findViewById(R.id.btn_weixin).setOnClickListener(this);
        findViewById(R.id.btn_taobao).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);

        // Paired with the slide-out animation in finish below.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change:
                checkCodeView.refreshCode();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_forget:
                // The forgot-password path from ApiUrls is opened in a browser through UrlRequest
                // rather than in an activity of this app.
                UrlRequest request = new UrlRequest();
                request.setPath(ApiUrls.forgetPasswordUrl);
                request.openInBrowser(activity);
                break;
            case R.id.btn_register:
                startActivity(new Intent(activity, UserRegisterSelectTypeActivity.class));
                break;
            case R.id.iv_seePassword:
                // Masked mode uses TEXT plus the password variation and visible mode uses plain
                // TEXT; the icon is swapped to match the new state.
                if (passwordVisible) {
                    passwordVisible = false;
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    seePasswordIcon.setImageResource(R.drawable.icon_close_eye);
                } else {
                    passwordVisible = true;
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    seePasswordIcon.setImageResource(R.drawable.icon_eye);
                }
                // Changing the input type can reset the selection, so the cursor is put back at
                // the end of the text.
                moveCursorToEnd();
                break;
            case R.id.btn_weixin:
                loginWithThirdParty("Wechat");
                break;
            case R.id.btn_taobao:
                loginWithThirdParty("Taobao");
                break;
            case R.id.btn_qq:
                loginWithThirdParty("QQ");
                break;
            default:
                break;
        }
    }

    /** 光标移到末尾  */
    private void moveCursorToEnd() {
        String pass = password.getText().toString();
        // Skips setSelection when the field is empty.
        if (pass != null && !pass.isEmpty()){
            password.setSelection(pass.length());
        }
    }

    /**
     * The platform name is passed through to ShareUtils; the listener only logs the user name on
     * success or the message on failure, and does nothing on cancel.
     */
    private void loginWithThirdParty(String platform) {
        ShareUtils.showUnderDevelopment(activity, platform, new OnLoginListener() {
            @Override
            public void onSuccess(String platform, ShareUser shareUser) {
                Logger.debug("shareSDK login", shareUser.getUserName());
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.debug("shareSDK login", errorMsg);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        // Validation stops at the first failure: empty username, empty password, then a password
        // shorter than 6 characters (5 fails, 6 passes). There is no upper length bound here.
        String usernameStr = username.getText().toString();
        String passwordStr = password.getText().toString();
        String code = checkCode.getText().toString();

        if (TextUtils.isEmpty(usernameStr)) {
            showToast("请输入用户名");
            return;
        }

        if (TextUtils.isEmpty(passwordStr)) {
            showToast("请输入密码");
            return;
        }

        if (passwordStr.length() < 6) {
            showToast("密码不能小于6位");
            return;
        }

        // Reached only after every check passes, so a failed check leaves the keyboard open for
        // correction.
        hideSoftInput();

        LoginRequest request = new LoginRequest(usernameStr, passwordStr);
        request.setCallback(new BaseCallback<User>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(User user) {
                onLoginSuccess(user);
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
        request.send(this);
    }

    /**
     * Stores the user in the application-wide user manager first, then notifies through Navigator
     * and closes this screen through Navigator.finishActivity.
     */
    private void onLoginSuccess(User user) {
        K3Application.getInstance().getUserManager().login(user);
        Navigator.notifyLoginSuccess(this);
        Navigator.finishActivity(this);
    }

    /**
     * Any call to finish plays the slide-out-to-bottom animation after the base finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
