/*
 * Edit form for the signed-in user's profile, prefilled in initView from the user manager's User.
 * The same type test as the display screen picks the layout and the submit path. Type 0 edits
 * every field and submits through SellerUpdateRequest; other types hide sex, shop and email and
 * submit through SupplierUpdateRequest. Each submit reads the inputs, validates them locally and
 * sends the request behind a loading indicator. On success it writes the sent values back into the
 * User before finishing.
 */
package com.qualedex.myapplication.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qualedex.component.phone.Validator;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.SellerUpdateRequest;
import com.qualedex.myapplication.request.SupplierUpdateRequest;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * 修改个人资料
 */
public class MyProfileModifyActivity extends BaseActivity {

    private TextView usernameView;
    private LinearLayout nameLayout;
    private TextView nameLabel;
    private EditText nameInput;
    private LinearLayout sexLayout;
    private TextView sexLabel;
    private RadioGroup sexGroup;
    private RadioButton boyButton;
    private RadioButton girlButton;
    private LinearLayout qqLayout;
    private TextView qqLabel;
    private EditText qqInput;
    private LinearLayout mobileLayout;
    private TextView mobileLabel;
    private EditText mobileInput;
    private LinearLayout emailLayout;
    private TextView emailLabel;
    private EditText emailInput;
    private LinearLayout shopLayout;
    private TextView shopLabel;
    private EditText shopInput;
    private LinearLayout addressLayout;
    private TextView addressLabel;
    private EditText addressInput;
    /**
     * Captured once in initView and used to choose the submit path; onSuccess fetches the User
     * again from the user manager.
     */
    private User user;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_myprofile_modify);

        usernameView = (TextView) findViewById(R.id.tv_username);
        nameLayout = (LinearLayout) findViewById(R.id.layout_name);
        nameLabel = (TextView) findViewById(R.id.tv_name);
        nameInput = (EditText) findViewById(R.id.et_name);
        sexLayout = (LinearLayout) findViewById(R.id.layout_sex);
        sexLabel = (TextView) findViewById(R.id.tv_sex);
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        boyButton = (RadioButton) findViewById(R.id.rb_boy);
        girlButton = (RadioButton) findViewById(R.id.rb_girl);
        qqLayout = (LinearLayout) findViewById(R.id.layout_qq);
        qqLabel = (TextView) findViewById(R.id.tv_qq);
        qqInput = (EditText) findViewById(R.id.et_qq);
        mobileLayout = (LinearLayout) findViewById(R.id.layout_mobile);
        mobileLabel = (TextView) findViewById(R.id.tv_mobile);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        emailLayout = (LinearLayout) findViewById(R.id.layout_email);
        emailLabel = (TextView) findViewById(R.id.tv_email);
        emailInput = (EditText) findViewById(R.id.et_email);
        shopLayout = (LinearLayout) findViewById(R.id.layout_netstore);
        shopLabel = (TextView) findViewById(R.id.tv_netstore);
        shopInput = (EditText) findViewById(R.id.et_netstore);
        addressLayout = (LinearLayout) findViewById(R.id.layout_address);
        addressLabel = (TextView) findViewById(R.id.tv_address);
        addressInput = (EditText) findViewById(R.id.et_address);

        user = K3Application.getInstance().getUserManager().getUser();
        usernameView.setText("\u7528\u6237\u540d\uff1a" + user.getUsername());
        if (user.getType() == 0) {
            nameInput.setText(user.getTitle());
            // Any value other than "f", null included, preselects boyButton, so saving an
            // untouched form for a user with no sex set sends "m".
            if ("f".equals(user.getSex())) {
                girlButton.setChecked(true);
            } else {
                boyButton.setChecked(true);
            }
            qqInput.setText(user.getQq());
            mobileInput.setText(user.getPhone());
            emailInput.setText(user.getEmail());
            shopInput.setText(user.getShop_url());
            addressInput.setText(user.getAddress());
        } else {
            // Only the name and address labels are relabelled; the QQ and mobile rows keep their
            // layout text.
            nameLabel.setText("\u5382\u540d\uff1a");
            addressLabel.setText("\u62ff\u8d27\u5730\u5740\uff1a");
            sexLayout.setVisibility(View.GONE);
            shopLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
            nameInput.setText(user.getTitle());
            qqInput.setText(user.getQq());
            mobileInput.setText(user.getPhone());
            addressInput.setText(user.getAddress());
        }

        initActionBar();
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the submit path from the type captured in initView.
                if (user.getType() == 0) {
                    submitFullProfile();
                } else {
                    submitBasicInfo();
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {
        setTitleLayout("\u4fee\u6539\u4e2a\u4eba\u8d44\u6599");
    }

    //提交厂家资料
    private void submitBasicInfo() {
        // Captured as finals so onSuccess writes back exactly what was sent, even if the inputs
        // change while the request runs.
        final String title = nameInput.getText().toString();
        final String mobile = mobileInput.getText().toString();
        final String qq = qqInput.getText().toString();
        final String address = addressInput.getText().toString();

        // Only the phone input is checked; an empty name, QQ or address is sent as typed, and a
        // failed check stops before any request.
        if (!Validator.isMobile(mobile)) {
            showToast("\u624b\u673a\u53f7\u7801\u683c\u5f0f\u9519\u8bef\uff01");
            return;
        }

        SupplierUpdateRequest request = new SupplierUpdateRequest(title, mobile, qq, address);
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
            public void onError(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                showToast("\u4fee\u6539\u6210\u529f");

                //更新用户信息
                User user = K3Application.getInstance().getUserManager().getUser();
                // Writes the sent values into the User from getUser, which MyProfileActivity reads
                // when it resumes.
                user.setTitle(title);
                user.setPhone(mobile);
                user.setQq(qq);
                user.setAddress(address);

                // Finishing after the write-back means the display screen's onResume already sees
                // the new values.
                finish();
            }
        });
        request.send(this);
    }

    //提交个人用户资料
    private void submitFullProfile() {
        final String title = nameInput.getText().toString();
        // Checked boyButton gives "m"; anything else, including neither button checked, gives "f".
        final String sex = boyButton.isChecked() ? "m" : "f";
        final String mobile = mobileInput.getText().toString();
        final String qq = qqInput.getText().toString();
        final String email = emailInput.getText().toString();
        final String shopUrl = shopInput.getText().toString();
        final String address = addressInput.getText().toString();

        // Mobile is checked before email; the first failing check shows its toast and returns, so
        // one message appears at a time.
        if (!Validator.isMobile(mobile)) {
            showToast("\u624b\u673a\u53f7\u7801\u683c\u5f0f\u9519\u8bef\uff01");
            return;
        }
        if (!Validator.isEmail(email)) {
            showToast("\u90ae\u7bb1\u683c\u5f0f\u9519\u8bef\uff01");
            return;
        }

        // Sends all seven fields, while the basic path sends only title, mobile, QQ and address.
        SellerUpdateRequest request = new SellerUpdateRequest(title, sex, mobile, qq, email, shopUrl, address);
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
            public void onError(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                showToast("\u4fee\u6539\u6210\u529f");

                //更新用户信息
                User user = K3Application.getInstance().getUserManager().getUser();
                user.setTitle(title);
                user.setPhone(mobile);
                user.setQq(qq);
                // Also writes sex, email and shop URL, which the basic path leaves untouched in
                // the User.
                user.setSex(sex);
                user.setEmail(email);
                user.setShop_url(shopUrl);
                user.setAddress(address);

                // Closes only after the User is updated, the same order as the basic path.
                finish();
            }
        });
        request.send(this);
    }
}
