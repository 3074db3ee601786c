/*
 * Shows the user's personal page. While logged out it shows a login area with buttons for login,
 * registration and third-party sign-in, and once logged in it swaps in a fragment chosen by user
 * type. Login state is read in afterInit and again whenever the base receiver delivers the
 * state-changed action that collectActions subscribes to. One shared click handler routes every
 * button, including contact service and settings.
 */
package com.qualedex.myapplication.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.login.OnLoginListener;
import cn.sharesdk.login.ShareUser;

import com.qualedex.component.log.Logger;
import com.qualedex.component.widget.actionbar.ActionBarLayout;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.request.UrlRequest;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.base.BaseReceiverActivity;
import com.qualedex.myapplication.ui.setting.SettingActivity;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.myapplication.ui.user.UserRegisterSelectTypeActivity;
import com.qualedex.myapplication.util.ShareUtils;

import java.util.List;

public class PersonalCenterActivity extends BaseReceiverActivity implements
        View.OnClickListener {

    private LinearLayout loginLayout;

    private LinearLayout extensionLayout;

    private LinearLayout contentLayout;

    @Override
    protected void collectActions(List<String> list) {
        // This is the only action subscribed to, and onReceiveAction answers it by redrawing the
        // login state, so logging in or out elsewhere updates this screen.
        list.add("com.lgmsahre.k3.state_changed");
    }

    @Override
    protected void onReceiveAction(String action) {
        switch (action) {
            case "com.lgmsahre.k3.state_changed":
                refreshLoginState();
                break;
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        ActionBarLayout actionBar = new ActionBarLayout(this);
        actionBar.setBackgroundResource(R.color.common_theme);
        actionBar.setLogo(R.drawable.logo);
        actionBar.setRightButton(R.drawable.icon_nav_contact,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openContact(activity);
                    }
                });
        actionBar.setLeftButton(R.drawable.actionbar_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // The custom bar shows the logo, a contact button on the right and a back button on the
        // left that only finishes this activity.
        setCustomActionView(actionBar);
    }

    @Override
    protected void afterInit() {
        refreshLoginState();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_personal_center);
        // Every button shares this activity as its listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_weixin).setOnClickListener(this);
        findViewById(R.id.btn_taobao).setOnClickListener(this);
        findViewById(R.id.btn_qq).setOnClickListener(this);
        findViewById(R.id.btn_call_service).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        loginLayout = (LinearLayout) findViewById(R.id.layout_login);
        extensionLayout = (LinearLayout) findViewById(R.id.layout_extension);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startActivity(new Intent(activity, UserLoginActivity.class));
                break;
            case R.id.btn_register:
                startActivity(new Intent(activity, UserRegisterSelectTypeActivity.class));
                break;
            case R.id.btn_weixin:
                // The platform names are only forwarded to ShareUtils and written to the debug
                // log.
                thirdPartyLogin("Wechat");
                break;
            case R.id.btn_taobao:
                thirdPartyLogin("Taobao");
                break;
            case R.id.btn_qq:
                thirdPartyLogin("QQ");
                break;
            case R.id.btn_call_service:
                UrlRequest urlRequest = new UrlRequest();
                // The contact page is a server path opened in the browser, not an in-app screen.
                urlRequest.setPath(ApiUrls.contactUsUrl);
                urlRequest.openInBrowser(activity);
                break;
            case R.id.btn_setting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
        }
    }

    private void refreshLoginState() {
        if (K3Application.getInstance().getUserManager().isLoggedIn()) {
            // Each run replaces whatever fragment the content area held, so repeated state
            // broadcasts do not stack fragments.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment fragment;
            // user type 0 gets the MJ page, every other type the CJ page
            if (K3Application.getInstance().getUserManager().getUser().getType() == 0) {
                fragment = new PersonalCenterMJFragment();
            } else {
                fragment = new PersonalCenterCJFragment();
            }
            ft.replace(R.id.layout_content, fragment);
            // commitAllowingStateLoss lets the transaction go through even when the broadcast
            // arrives after the activity has saved its state, where commit would throw an
            // IllegalStateException.
            ft.commitAllowingStateLoss();
            loginLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            // When logged out, no fragment is removed; the content area is only hidden.
            loginLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void thirdPartyLogin(String name) {
        // The listener only logs: a success logs the user name, a failure logs the error text and
        // a cancel does nothing, so no login state changes from here.
        ShareUtils.showUnderDevelopment(activity, name, new OnLoginListener() {
            @Override
            public void onSuccess(String platform, ShareUser user) {
                Logger.debug("shareSDK login", user.getUserName());
            }

            @Override
            public void onFailure(String error) {
                Logger.debug("shareSDK login", error);
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
