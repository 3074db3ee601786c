/*
 * Runs the first registration step. Two buttons choose the account type, and each opens the
 * phone-check screen with user_type set to 0 or 1; later steps read that extra with a default of
 * 1. The screen listens for the register-success action and closes itself when it arrives, so it
 * does not remain after registration.
 */
package com.qualedex.myapplication.ui.user;

import android.content.Intent;
import android.view.View;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseReceiverActivity;

import java.util.List;

public class UserRegisterSelectTypeActivity extends BaseReceiverActivity implements View.OnClickListener {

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
        setTitleLayout("账号注册");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_register_select_type);
        findViewById(R.id.btn_register_mj).setOnClickListener(this);
        findViewById(R.id.btn_register_cj).setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The mj button sends 0 and the cj button sends 1; type 1 is the one that gets factory
            // name and send address fields at the final step.
            case R.id.btn_register_mj:
                openCheckMobile(0);
                break;
            case R.id.btn_register_cj:
                openCheckMobile(1);
                break;
            default:
                break;
        }
    }

    private void openCheckMobile(int userType) {
        Intent intent = new Intent(activity, UserRegisterCheckMobileActivity.class);
        intent.putExtra("user_type", userType);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
