/*
 * Verifies a phone number by SMS before registration. The send button checks for an 11-character
 * number and sends a SendCodeRequest; on success countdownHandler keeps the button disabled and
 * counts down once per second before re-enabling it. Submit checks the number and a code of at
 * least 4 characters, sends a BindMobileRequest, and on success hands userType and the phone to
 * Navigator.startUserRegister. The screen does not finish on success; it finishes when it receives
 * the register-success action it listens for.
 */
package com.qualedex.myapplication.ui.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.BindMobileRequest;
import com.qualedex.myapplication.request.SendCodeRequest;
import com.qualedex.myapplication.ui.base.BaseReceiverActivity;

import java.util.List;

public class UserRegisterCheckMobileActivity extends BaseReceiverActivity implements View.OnClickListener {

    /**
     * Taken from the user_type extra with a default of 1, and only forwarded to the next step.
     */
    private int userType;

    private EditText phone;
    private EditText smsCode;
    private Button sendCodeButton;
    private Button submitButton;

    // 验证码超时重新发送倒计时
    private final int retryMessageWhat = 1;
    /**
     * Seconds left before a new code can be requested; it is reset to 60 when the countdown ends
     * so the next run starts from the full count.
     */
    private int countdownSeconds = 60;
    /**
     * Each message decrements first and then re-posts itself after 1000 ms. Starting at 60, the
     * button reads 59, 58 and so on down to 1, and is re-enabled about 60 seconds after the first
     * message, when the count reaches 0.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == retryMessageWhat) {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    countdownSeconds = 60;
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(R.string.register_check_code);
                } else {
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setText((countdownSeconds + getResources().getString(R.string.register_retry_code)));
                    sendEmptyMessageDelayed(retryMessageWhat, 1000);
                }
            }
        }
    };

    /**
     * Registers for the register-success action so this screen can close once registration
     * completes in a later step.
     */
    @Override
    protected void collectActions(List<String> actions) {
        actions.add("com.lgmsahre.k3.user_register_success");
    }

    @Override
    protected void onReceiveAction(String action) {
        if ("com.lgmsahre.k3.user_register_success".equals(action)) {
            finish();
        }
    }

    @Override
    protected void initTitle() {
        setTitleLayout("验证注册手机号");
    }

    @Override
    protected void initParams() {
        userType = getIntent().getIntExtra("user_type", 1);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_register_check_mobile);
        phone = (EditText) findViewById(R.id.et_phone);
        smsCode = (EditText) findViewById(R.id.et_smscode);
        sendCodeButton = (Button) findViewById(R.id.btn_sms_code);
        submitButton = (Button) findViewById(R.id.btn_submit);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_sms_code).setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitCheck();
                break;
            case R.id.btn_sms_code:// 发送验证码
                sendSmsCode();
                break;
            default:
                break;
        }
    }

    private void submitCheck() {
        String phoneStr = phone.getText().toString();
        String checkCode = smsCode.getText().toString();

        if (TextUtils.isEmpty(phoneStr)) {
            showToast("请输入手机号码");
            return;
        }

        // Only the length is checked: exactly 11 characters passes, while 10 or 12 fails.
        if (phoneStr.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(checkCode)) {
            showToast("请输入验证码");
            return;
        }

        // Codes shorter than 4 characters are rejected here; longer ones are sent on.
        if (checkCode.length() < 4) {
            showToast("请输入正确的验证码");
            return;
        }

        verifySmsCode(phoneStr, checkCode);
    }

    private void sendSmsCode() {
        String phoneStr = phone.getText().toString();

        if (TextUtils.isEmpty(phoneStr)) {
            showToast("请输入手机号码");
            return;
        }

        if (phoneStr.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }

        // The countdown's message code is passed in so the success callback starts that same
        // countdown.
        requestSmsCode(retryMessageWhat, phoneStr);
    }

    private void requestSmsCode(final int messageWhat, String phoneStr) {
        SendCodeRequest request = new SendCodeRequest(phoneStr);
        request.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The button is disabled as soon as the request starts, to block repeat sends.
                // onError restores it, while onSuccess leaves it disabled for the countdown.
                sendCodeButton.setEnabled(false);
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onSuccess(String t) {
                showToast("验证码已发送，请注意查收");
                // Starts the countdown immediately; the handler itself schedules every later tick.
                countdownHandler.sendEmptyMessage(messageWhat);
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                showToast(strMsg);
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.register_check_code);
            }
        });
        request.send(this);
    }

    /**
     * 提交验证码
     */
    private void verifySmsCode(final String phoneStr, String checkCode) {
        BindMobileRequest request = new BindMobileRequest(phoneStr, checkCode);
        request.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                UserRegisterCheckMobileActivity.this.showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                UserRegisterCheckMobileActivity.this.dismissLoading();
            }

            @Override
            public void onSuccess(String t) {
                // This screen is not finished here; it closes on the register-success action
                // instead.
                Navigator.startUserRegister(activity, userType, phoneStr);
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
        // Pending ticks are removed before the handler reference is dropped, so no delayed message
        // touches the button after destroy.
        countdownHandler.removeMessages(retryMessageWhat);
        countdownHandler = null;
    }
}
