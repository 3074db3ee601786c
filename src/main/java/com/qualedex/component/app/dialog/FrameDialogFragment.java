/*
 * Base dialog fragment that runs subclass setup from lifecycle callbacks in a fixed order:
 * initParams in onCreate, getLayoutId and initViews in onCreateView, then loadData in
 * onActivityCreated. Each callback also writes a debug log under the subclass's tag.
 */
package com.qualedex.component.app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualedex.component.log.Logger;

public abstract class FrameDialogFragment extends DialogFragment {

    /**
     * Taken from the runtime class, so the logs name the concrete subclass rather than this base
     * class.
     */
    protected final String tag = getClass().getSimpleName();

    private View contentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug(tag, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(tag, "onCreate");
        initParams();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(tag, "onCreateView");

        int layoutId = getLayoutId();

        // A layout id of zero or below means the subclass supplies no layout, so the framework
        // default view is used and initViews is skipped.
        if (layoutId > 0) {
            // Inflated with attachToRoot false because the framework adds the returned view to the
            // container itself.
            contentView = inflater.inflate(layoutId, container, false);

            initViews();

            return contentView;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(tag, "onActivityCreated");

        // Runs after onCreateView, so any inflated views already exist when data loads.
        loadData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug(tag, "onDetach");
    }

    /**
     * 获取界面布局ID
     *
     * @return 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化参数
     */
    protected abstract void initParams();

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    /**
     * 加载数据
     */
    protected abstract void loadData();
}
