/*
 * Lets the user change their password. The submit button runs submitChange, which checks the three
 * fields in a fixed order and stops at the first failure with a toast. Only then does
 * requestChangePassword send the old and new passwords, with the loading indicator driven by the
 * request callbacks. On success the screen shows a toast and closes; on error it shows the message
 * the callback supplies and stays open.
 */
package com.qualedex.myapplication.ui.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.ChangePasswordRequest;
import com.qualedex.myapplication.ui.base.BaseActivity;

public class PasswordModifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;

    @Override
    protected void initTitle() {
        setTitleLayout("修改密码");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_password_modify);
        oldPassword = (EditText) findViewById(R.id.et_old_password);
        newPassword = (EditText) findViewById(R.id.et_password);
        confirmPassword = (EditText) findViewById(R.id.et_again_password);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitChange();
                break;
            default:
                break;
        }
    }

    /**
     * Reads all three fields first, then validates the old password, the new password and then the
     * confirmation; the first rule that fails shows its toast and returns without sending
     * anything.
     */
    private void submitChange() {
        String passwordOld = oldPassword.getText().toString();
        String passwordNew = newPassword.getText().toString();
        String passwordConfirm = confirmPassword.getText().toString();

        if (TextUtils.isEmpty(passwordOld)) {
            showToast("请输入旧密码");
            return;
        }

        // Length bounds are inclusive: 6 and 15 characters pass, while 5 or 16 fail. The new
        // password gets the same bounds below.
        if (passwordOld.length() < 6 || passwordOld.length() > 15) {
            showToast("请输入6-15位旧密码");
            return;
        }

        if (TextUtils.isEmpty(passwordNew)) {
            showToast("请输入新密码");
            return;
        }

        if (passwordNew.length() < 6 || passwordNew.length() > 15) {
            showToast("请输入6-15位新密码");
            return;
        }

        if (TextUtils.isEmpty(passwordConfirm)) {
            showToast("请再次输入密码");
            return;
        }

        // Only the confirmation's equality with the new password is checked, so its length is
        // covered by the new password's check above.
        if (!passwordConfirm.equals(passwordNew)) {
            showToast("两次密码输入不一致");
            return;
        }

        requestChangePassword(passwordOld, passwordNew);
    }

    private void requestChangePassword(String passwordOld, String passwordNew) {
        ChangePasswordRequest request = new ChangePasswordRequest(passwordOld, passwordNew);
        // onStart and onFinish call the base callback before showing and hiding the loading view,
        // so the indicator brackets the whole request.
        request.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onSuccess(String t) {
                showToast("修改成功");
                // The screen closes only on success; on error it stays open with the entered
                // values kept.
                finish();
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                showToast(strMsg);
            }
        });
        request.send(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
