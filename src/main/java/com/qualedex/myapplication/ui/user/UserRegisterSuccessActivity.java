/*
 * Success screen after registration whose single button moves on to the personal center. initTitle
 * sets the title, initView sets the layout and button, and initData has nothing to load.
 */
package com.qualedex.myapplication.ui.user;

import android.content.Intent;
import android.view.View;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.PersonalCenterActivity;
import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * 注册成功：新账号已登录，进入个人中心（关闭其上的登录等页面）
 */
public class UserRegisterSuccessActivity extends BaseActivity {

    @Override
    protected void initTitle() {
        setTitleLayout("注册成功");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_register_success);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PersonalCenterActivity.class);
                // CLEAR_TOP removes activities stacked above an existing personal center, and
                // SINGLE_TOP hands the intent to that instance instead of recreating it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }
}
