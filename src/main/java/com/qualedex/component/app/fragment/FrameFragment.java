/*
 * Base fragment that runs subclass setup from lifecycle callbacks: initParams in onCreate,
 * getLayoutId and initViews in onCreateView, and loadData in onActivityCreated. It records the
 * latest lifecycle phase in a FragmentState field. It fetches the input method service in
 * onCreate. It keeps the inflated root view so that findViewById can search it.
 */
package com.qualedex.component.app.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.qualedex.component.log.Logger;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class FrameFragment extends Fragment {

    protected final String tag = getClass().getSimpleName();

    private View contentView;
    /**
     * Stays NONE until onCreate. onCreateView, onActivityCreated and onDestroyView leave it
     * unchanged, so it reflects only the phases set below.
     */
    private FragmentState state = FragmentState.NONE;
    private InputMethodManager inputMethodManager;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug(tag, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(tag, "onCreate");
        state = FragmentState.CREATE;

        // getActivity() is non-null here because onCreate follows onAttach. The manager is stored
        // in a field for later use.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        initParams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(tag, "onCreateView");

        int layoutId = getLayoutId();
        // A layout id of zero or below skips both inflation and initViews, so contentView stays
        // null.
        if (layoutId > 0) {
            contentView = inflater.inflate(layoutId, container, false);
            // contentView is assigned before this call, so findViewById already works inside
            // initViews.
            initViews();
            return contentView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(tag, "onActivityCreated");

        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(tag, "onStart");
        state = FragmentState.START;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.state = FragmentState.RESUME;

        Logger.debug(tag, "onResume");
        // Besides the debug line, the tag is also passed to Logger.onResume on each resume.
        Logger.onResume(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.state = FragmentState.PAUSE;
        Logger.debug(tag, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        this.state = FragmentState.STOP;
        Logger.debug(tag, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(tag, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.state = FragmentState.DESTROY;

        Logger.debug(tag, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.state = FragmentState.DETACH;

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

    protected View findViewById(int id) {
        // The root is null before onCreateView inflates a layout, and stays null whenever
        // getLayoutId returns zero or below.
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(id);
    }
}
