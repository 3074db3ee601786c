/*
 * Displays the signed-in user's profile as read-only labelled rows. The rows are filled from the
 * user manager's User on every onResume, so edits saved in MyProfileModifyActivity show on return.
 * Type 0 users see all eight rows. Any other type sees five rows, with sex, email and shop hidden
 * and different prefixes for the name and address rows. Empty values show the fixed text from
 * valueOrDefault.
 */
package com.qualedex.myapplication.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * 个人资料
 */
public class MyProfileActivity extends BaseActivity {

    private TextView usernameView;
    private TextView nameView;
    private TextView sexView;
    private TextView qqView;
    private TextView mobileView;
    private TextView emailView;
    private TextView shopView;
    private TextView addressView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_myprofile);

        usernameView = (TextView) findViewById(R.id.tv_username);
        nameView = (TextView) findViewById(R.id.tv_name);
        sexView = (TextView) findViewById(R.id.tv_sex);
        qqView = (TextView) findViewById(R.id.tv_qq);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        emailView = (TextView) findViewById(R.id.tv_email);
        shopView = (TextView) findViewById(R.id.tv_netstore);
        addressView = (TextView) findViewById(R.id.tv_address);

        // Opens the editor; when it finishes, onResume runs again and re-reads the updated User.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MyProfileModifyActivity.class));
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
    protected void onResume() {
        super.onResume();
        // Filled here rather than in initData so values saved by the editor appear each time this
        // screen comes back.
        refreshProfile();
    }

    @Override
    protected void initTitle() {
        setTitleLayout("\u4e2a\u4eba\u8d44\u6599");
    }

    private void refreshProfile() {
        User user = K3Application.getInstance().getUserManager().getUser();
        // Type 0 gets the full set of rows; every other type value takes the else branch.
        if (user.getType() == 0) {
            usernameView.setText("\u7528\u6237\u540d\uff1a" + user.getUsername());
            nameView.setText("\u59d3\u540d\uff1a" + valueOrDefault(user.getTitle()));
            // Only "m" and "f" map to their labels; null or any other code falls through to the
            // third label.
            if (user.getSex() != null && user.getSex().equals("m")) {
                sexView.setText("\u6027\u522b\uff1a\u7537");
            } else if (user.getSex() != null && user.getSex().equals("f")) {
                sexView.setText("\u6027\u522b\uff1a\u5973");
            } else {
                sexView.setText("\u6027\u522b\uff1a\u672a\u8bbe\u7f6e");
            }
            qqView.setText("QQ\uff1a" + valueOrDefault(user.getQq()));
            mobileView.setText("\u5907\u7528\u7535\u8bdd\uff1a" + valueOrDefault(user.getPhone()));
            emailView.setText("\u90ae\u7bb1\uff1a" + valueOrDefault(user.getEmail()));
            shopView.setText("\u7f51\u5e97\uff1a" + valueOrDefault(user.getShop_url()));
            addressView.setText("\u6536\u8d27\u5730\u5740\uff1a" + valueOrDefault(user.getAddress()));
        } else {
            // For the factory type the username row shows the mobile number.
            usernameView.setText("\u7528\u6237\u540d\uff1a" + user.getMobile());
            nameView.setText("\u5382\u540d\uff1a" + valueOrDefault(user.getTitle()));
            qqView.setText("QQ\uff1a" + valueOrDefault(user.getQq()));
            mobileView.setText("\u5907\u7528\u7535\u8bdd\uff1a" + valueOrDefault(user.getPhone()));
            addressView.setText("\u62ff\u8d27\u5730\u5740\uff1a" + valueOrDefault(user.getAddress()));
            // Rows hidden here are not made visible again by this screen.
            sexView.setVisibility(View.GONE);
            emailView.setVisibility(View.GONE);
            shopView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses TextUtils.isEmpty, so null and "" both give the fixed text, while a single space is
     * returned unchanged.
     */
    private String valueOrDefault(String value) {
        if (TextUtils.isEmpty(value)) {
            return "\u672a\u8bbe\u7f6e";
        } else {
            return value;
        }
    }
}
