/*
 * Runs the final registration step for two account types chosen by the user_type extra. Type 1
 * inflates a layout with a phone label, factory name and send address; any other value inflates
 * one with username and qq. initParams reads the type and the phone, then initTitle and initView
 * branch on the type. submit branches the same way to validate and send
 * UserRequests.ShopRegisterRequest or RegisterRequest. Both callbacks end in onRegisterSuccess,
 * which notifies Navigator, logs the user in, opens the success screen and closes this one.
 */
package com.qualedex.myapplication.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.UserRequests;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.ui.base.BaseActivity;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Defaults to 1 both here and in the intent read, so a missing extra yields the type 1 layout,
     * title and request.
     */
    private int userType = 1;
    /**
     * Phone number handed in by the previous step; it is sent with both request types and, for
     * type 1, shown in tvPhone.
     */
    private String phone;

    // view
    private TextView tvPhone;
    /**
     * Only the fields inflated for the current type are assigned and the rest stay null, so submit
     * must branch on the same userType value as initView.
     */
    private EditText username;
    private EditText password;
    private EditText passwordAgain;
    private EditText factoryName;
    private EditText sendAddress;
    private EditText qq;

    @Override
    protected void initParams() {
        userType = getIntent().getIntExtra("user_type", 1);
        phone = getIntent().getStringExtra("user_phone");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitle() {
        // Any value other than 1, such as 0, gets the second title; the same 1-versus-else split
        // is used in initView and submit.
        if (userType == 1) {
            setTitleLayout("供货商家注册");
        } else {
            setTitleLayout("网销卖家注册");
        }
    }

    @Override
    protected void initView() {
        if (userType == 1) {
            setContentView(R.layout.activity_user_register_cj);
            tvPhone = (TextView) findViewById(R.id.tv_phone);
            password = (EditText) findViewById(R.id.et_password);
            passwordAgain = (EditText) findViewById(R.id.et_password_again);
            factoryName = (EditText) findViewById(R.id.et_factory_name);
            sendAddress = (EditText) findViewById(R.id.et_send_address);
            // For type 1 the phone is only displayed; this layout has no username field and the
            // phone cannot be edited.
            tvPhone.setText("手机号：" + phone);
        } else {
            setContentView(R.layout.activity_user_register_mj);
            username = (EditText) findViewById(R.id.et_username);
            password = (EditText) findViewById(R.id.et_password);
            passwordAgain = (EditText) findViewById(R.id.et_password_again);
            qq = (EditText) findViewById(R.id.et_qq);
        }

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:// 提交注册
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 注册
     */
    private void submit() {
        if (userType == 1) {
            String password1 = password.getText().toString();
            String password2 = passwordAgain.getText().toString();
            String factoryNameStr = factoryName.getText().toString();
            String sendAddressStr = sendAddress.getText().toString();

            // Type 1 checks run in this order: factory name, send address, password, confirmation,
            // minimum length 6, then equality. The first failure shows its toast and returns.
            if (TextUtils.isEmpty(factoryNameStr)) {
                showToast("请输入厂家名称");
                return;
            }

            if (TextUtils.isEmpty(sendAddressStr)) {
                showToast("请输入拿货地址");
                return;
            }

            if (TextUtils.isEmpty(password1)) {
                showToast("请输入密码");
                return;
            }

            if (TextUtils.isEmpty(password2)) {
                showToast("请再次输入密码");
                return;
            }

            if (password1.length() < 6) {
                showToast("密码不能小于6位");
                return;
            }

            if (!password1.equals(password2)) {
                showToast("两次输入密码不一致");
                return;
            }

            // Arguments are password, phone, factory name and send address, in that order;
            // RegisterRequest below takes the username first instead.
            UserRequests.ShopRegisterRequest request = new UserRequests.ShopRegisterRequest(password1, phone, factoryNameStr, sendAddressStr);
            request.setCallback(new BaseCallback<User>() {
                @Override
                public void onStart() {
                    super.onStart();
                    UserRegisterActivity.this.showLoading();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    UserRegisterActivity.this.dismissLoading();
                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    showToast(strMsg);
                }

                @Override
                public void onSuccess(User user) {
                    onRegisterSuccess(user);
                }
            });
            request.send(this);
        } else {
            String usernameStr = username.getText().toString();
            String password1 = password.getText().toString();
            String password2 = passwordAgain.getText().toString();
            String qqStr = qq.getText().toString();

            // This type checks username, password, confirmation and qq for emptiness before length
            // and equality, so an empty qq is reported before a 5-character password.
            if (TextUtils.isEmpty(usernameStr)) {
                showToast("请输入用户名");
                return;
            }

            if (TextUtils.isEmpty(password1)) {
                showToast("请输入密码");
                return;
            }

            if (TextUtils.isEmpty(password2)) {
                showToast("请再次输入密码");
                return;
            }

            if (TextUtils.isEmpty(qqStr)) {
                showToast("请输入QQ号");
                return;
            }

            if (password1.length() < 6) {
                showToast("密码不能小于6位");
                return;
            }

            if (!password1.equals(password2)) {
                showToast("两次输入密码不一致");
                return;
            }

            UserRequests.RegisterRequest request = new UserRequests.RegisterRequest(usernameStr, password1, phone, qqStr);
            request.setCallback(new BaseCallback<User>() {
                @Override
                public void onStart() {
                    super.onStart();
                    UserRegisterActivity.this.showLoading();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    UserRegisterActivity.this.dismissLoading();
                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    showToast(strMsg);
                }

                @Override
                public void onSuccess(User user) {
                    onRegisterSuccess(user);
                }
            });
            request.send(this);
        }
    }

    /**
     * Navigator is notified before the user is stored and the success screen is started; this
     * activity then finishes, so going back does not return to the filled form.
     */
    private void onRegisterSuccess(User user) {
        Navigator.notifyRegisterSuccess(this);
        K3Application.getInstance().getUserManager().login(user);
        startActivity(new Intent(this, UserRegisterSuccessActivity.class));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
