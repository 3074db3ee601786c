/*
 * One intro page: a full-screen background from a drawable id, plus an optional close button that
 * finishes the hosting activity. newInstance packs the values into the arguments, which initParams
 * and initViews read back, so instances must be built through newInstance.
 */
package com.qualedex.myapplication.ui.splash;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseFragment;

/**
 * 引导页欢迎界面Fragment
 */
public class GuideImageFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance and the readers below; both sides must use the same key.
     */
    private static String KEY_POSITION = "position";
    private static String KEY_RES_ID = "resId";
    private static String KEY_SHOW_CLOSE = "showClose";

    private int position;
    private boolean showCloseButton;

    /**
     * Values go in the arguments bundle rather than fields, so the framework can restore them when
     * it recreates the fragment.
     */
    public static Fragment newInstance(int position, int resId, boolean showCloseButton) {
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putInt(KEY_RES_ID, resId);
        args.putBoolean(KEY_SHOW_CLOSE, showCloseButton);
        Fragment fragment = new GuideImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initParams() {
        showCloseButton = getArguments().getBoolean(KEY_SHOW_CLOSE);
        position = getArguments().getInt(KEY_POSITION);
    }

    @Override
    protected void initViews() {
        FrameLayout backgroundLayout = (FrameLayout) findViewById(R.id.ll_bg);
        // The resource id is read straight from the arguments; it is not kept in a field.
        backgroundLayout.setBackgroundResource(getArguments().getInt(KEY_RES_ID));
        Button closeButton = (Button) findViewById(R.id.btn_close);
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the whole hosting activity, which runs GuideActivity's finish with
                    // its fade-out.
                    getActivity().finish();
                }
            });
        } else {
            // GONE rather than hidden, so the button takes no space on the other pages.
            closeButton.setVisibility(View.GONE);
        }
    }


    @Override
    protected void loadData() {

    }
}
