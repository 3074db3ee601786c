/*
 * Subclasses get a fixed onCreate sequence of initParams, initView, initData, initListener and
 * afterInit, and any steps left are skipped once finish() has been called. Each lifecycle callback
 * is logged through Logger under the subclass's name. The activity joins ActivityStackManager in
 * onCreate and leaves it in onDestroy. It also resets returned Resources to a default
 * configuration and can hide the soft keyboard.
 */
package com.qualedex.component.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.qualedex.component.log.Logger;

/**
 * Base activity that tracks its lifecycle state, registers with ActivityStackManager, and runs the
 * init hooks in order.
 */
public abstract class FrameActivity extends Activity {

    /**
     * getClass() gives the concrete subclass here, so logs show that subclass's simple name.
     */
    protected final String tag = getClass().getSimpleName();
    protected Activity activity;
    protected InputMethodManager inputMethodManager;
    /**
     * NONE until onCreate runs; each of the six lifecycle callbacks sets it after calling super.
     */
    private LifecycleState state = LifecycleState.NONE;
    /**
     * Set by finish(); onCreate reads it after each hook so that a hook which finishes the
     * activity stops the rest.
     */
    private boolean finishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(tag, "onCreate");
        activity = this;
        state = LifecycleState.CREATE;
        // Fetched before the hooks run, so subclasses can use it inside them and hideSoftInput has
        // it ready.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Registered before any hook runs, so an activity that finishes during init still stays in
        // the stack until onDestroy removes it.
        ActivityStackManager.getInstance().addActivity(this);

        initParams();
        // For example, if initView calls finish(), then initData, initListener and afterInit never
        // run.
        if (finishing) return;
        initView();
        if (finishing) return;
        initData();
        if (finishing) return;
        initListener();
        if (finishing) return;
        afterInit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        state = LifecycleState.START;
        Logger.debug(tag, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        state = LifecycleState.RESUME;
        Logger.debug(tag, "onResume");
        Logger.onResume(tag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        state = LifecycleState.PAUSE;
        Logger.debug(tag, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        state = LifecycleState.STOP;
        Logger.debug(tag, "onStop");
    }

    @Override
    protected void onDestroy() {
        // Mirrors the addActivity call in onCreate and runs before super.onDestroy().
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
        state = LifecycleState.DESTROY;
        Logger.debug(tag, "onDestroy");
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Logger.debug(tag, "onUserInteraction");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(tag, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.debug(tag, "onRestoreInstanceState");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug(tag, "onRestart");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.debug(tag, "onBackPressed");
    }

    @Override
    public void finish() {
        // Set before super.finish() so the check in onCreate sees it as soon as the hook returns.
        finishing = true;
        Logger.debug(tag, "activity finish");
        super.finish();
    }

    @Override
    public Resources getResources() {
        // On every call the resources are overwritten with Configuration defaults; for example
        // fontScale becomes 1, so text ignores the system font-size setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 隐藏软键盘
     */
    @TargetApi(3)
    protected void hideSoftInput() {
        // Does nothing unless some view has focus and is attached to a window; HIDE_NOT_ALWAYS
        // leaves the keyboard up if it was shown with SHOW_FORCED.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Reads the intent's extras before any view is built; empty by default.
     */
    protected void initParams() {
    }

    /**
     * Second hook in onCreate; the abstract hooks run in declaration order, each skipped once
     * finish() is called.
     */
    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void afterInit();
}
