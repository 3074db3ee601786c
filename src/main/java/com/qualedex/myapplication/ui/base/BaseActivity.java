/*
 * Base for screens that sets up and hides the platform action bar, offers title-bar helpers and
 * manages one loading dialog. initActionBar runs before FrameActivity's onCreate, and initTitle
 * runs after it. The title helpers install an ActionBarLayout whose back click finishes the
 * activity. At most one loading dialog is shown at a time; it is dismissed on stop and destroy.
 * Analytics are reported on resume and pause, and pending HttpClient requests for this activity
 * are cancelled on destroy.
 */
package com.qualedex.myapplication.ui.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qualedex.component.app.activity.FrameActivity;
import com.qualedex.component.http.HttpClient;
import com.qualedex.component.phone.ToastUtils;
import com.qualedex.component.widget.actionbar.ActionBarLayout;
import com.qualedex.component.widget.dialog.LoadingDialog;
import com.qualedex.myapplication.util.AnalyticsHelper;

public abstract class BaseActivity extends FrameActivity {

    private LoadingDialog loadingDialog;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the actionBar field is already set while FrameActivity's
        // own onCreate runs.
        initActionBar();
        super.onCreate(savedInstanceState);
        initTitle();
    }

    /**
     * Sets the title bar once the other hooks have run; empty by default.
     */
    protected void initTitle() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void afterInit() {
    }

    protected void initActionBar() {
        actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar. The field then stays null
        // and showActionBar and hideActionBar do nothing.
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Home, logo and title are all off, so only the custom view area shows. The bar stays
        // hidden until showActionBar, setTitleLayout or setCustomActionView.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.hide();
    }

    protected void showActionBar() {
        if (actionBar != null) {
            actionBar.show();
        }
    }

    protected void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Builds the same back-finishing title bar as setTitleLayout but returns it without installing
     * it, so the caller chooses where it goes.
     */
    protected ActionBarLayout createTitleLayout(String title) {
        ActionBarLayout titleLayout = new ActionBarLayout(this);
        titleLayout.setTitle(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleLayout;
    }

    protected void setTitleLayout(String title) {
        ActionBarLayout titleLayout = new ActionBarLayout(this);
        titleLayout.setTitle(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Unlike show and hide, this uses actionBar with no null check, so it needs a theme that
        // provides an action bar.
        actionBar.setCustomView(titleLayout);
        actionBar.show();
    }

    protected void setCustomActionView(View customActionView) {
        actionBar.setCustomView(customActionView);
        actionBar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.trackPause(this);
    }

    @Override
    protected void onStop() {
        // Dismissing here keeps the dialog from staying attached to a window the activity is
        // leaving.
        dismissLoading();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled before super.onDestroy, while the activity still exists.
        HttpClient.cancelRequests(this);
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // hideSoftInput comes from FrameActivity and runs before the activity closes.
        hideSoftInput();
        super.finish();
    }

    protected void showToast(String msg) {
        if (!isFinishing()) {
            // TextUtils.isEmpty is true for both null and "", so neither shows a toast.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(activity, msg);
            }
        }
    }

    protected void showLoading() {
        // The no-argument form gives an empty message and, through the next overload, a dialog
        // that cannot be cancelled.
        showLoading("");
    }

    protected void showLoading(CharSequence message) {
        showLoading(message, false);
    }

    protected void showLoading(CharSequence message, boolean cancelable) {
        if (!isFinishing()) {

            // While a dialog is showing, further calls are ignored, even with a different message
            // or cancelable value.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }

            loadingDialog = LoadingDialog.create(activity, message);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            loadingDialog.show();
        }
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // The field is cleared only when a showing dialog is dismissed.
            loadingDialog = null;
        }
    }
}
