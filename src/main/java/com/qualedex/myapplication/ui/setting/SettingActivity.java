/*
 * A settings menu whose five buttons each map in onClick to one action: clearing the Glide image
 * caches, opening the feedback form, the app market page, the about page URL, or an update check.
 * The screen holds no state of its own, and initData and afterInit do nothing.
 */
package com.qualedex.myapplication.ui.setting;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.qualedex.component.phone.concurrent.TaskExecutor;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.ui.update.UpdateChecker;
import com.qualedex.myapplication.util.AppHelper;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitleLayout("设置");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        findViewById(R.id.btn_clean_cache).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_mark).setOnClickListener(this);
        findViewById(R.id.btn_about).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clean_cache:
                clearCache();
                break;
            case R.id.btn_feedback:
                // Feedback is opened with an explicit intent, while the other entries go through
                // helper classes.
                Intent intent = new Intent(activity, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_mark:
                AppHelper.openMarketDetail(activity);
                break;
            case R.id.btn_about:
                Navigator.openUrl(activity, ApiUrls.aboutUsUrl);
                break;
            case R.id.btn_update:
                new UpdateChecker().check(activity, true);
                break;
        }
    }

    // Memory cache is cleared on the main thread, disk cache in the background.
    private void clearCache() {
        Glide.get(activity).clearMemory();
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Glide's clearDiskCache does blocking file work and must not run on the main
                // thread, unlike clearMemory.
                Glide.get(activity).clearDiskCache();
                // The toast is posted back to the main thread because it touches the UI, and it
                // appears only after the disk clear has returned.
                TaskExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("缓存已清除");
                    }
                });
            }
        });
    }
}
