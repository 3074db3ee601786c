/*
 * A feedback form that sends the suggestion text and the mobile field in a FeedbackRequest.
 * Content must be non-empty, while mobile is sent as typed, even when empty. A loading indicator
 * covers the request. An error shows a toast and keeps the form open; success shows a thank-you
 * toast and closes the screen.
 */
package com.qualedex.myapplication.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.FeedbackRequest;
import com.qualedex.myapplication.ui.base.BaseActivity;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText etContent;
    private EditText etMobile;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitleLayout("意见反馈");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback);
        etContent = (EditText) findViewById(R.id.et_content);
        etMobile = (EditText) findViewById(R.id.et_mobile);

        // Only the submit button is wired. The two text fields are read when it is tapped.
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback() {
        String content = etContent.getText().toString();
        String mobile = etMobile.getText().toString();
        // Empty content stops here with a prompt, and no request is sent. Whitespace-only text
        // passes this check.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您的建议");
            return;
        }
        // The keyboard is hidden before the loading indicator appears.
        hideSoftInput();
        FeedbackRequest request = new FeedbackRequest(content, mobile);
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
            public void onError(int errCode, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String response) {
                showToast("提交成功，感谢您的反馈");
                // Closes only on success, so after an error the typed text is still there to
                // retry.
                finish();
            }
        });
        request.send(this);
    }
}
