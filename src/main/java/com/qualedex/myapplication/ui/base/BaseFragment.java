/*
 * Base fragment that keeps the host activity as a FragmentCallback when the host implements that
 * empty interface. It reports analytics in onPause. It manages one loading dialog the same way as
 * BaseActivity, except that the dialog is cancelable by default. The dialog is dismissed on stop
 * and when the view is destroyed.
 */
package com.qualedex.myapplication.ui.base;

import android.content.Context;

import com.qualedex.component.app.fragment.FrameFragment;
import com.qualedex.component.phone.ToastUtils;
import com.qualedex.component.widget.dialog.LoadingDialog;
import com.qualedex.myapplication.util.AnalyticsHelper;

public abstract class BaseFragment extends FrameFragment {

    /**
     * Set in onAttach only when the context implements FragmentCallback; otherwise null.
     */
    protected FragmentCallback host;

    private LoadingDialog loadingDialog;

    public interface FragmentCallback {

    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentCallback) {
            host = (FragmentCallback) context;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.trackPageStart(tag);
    }

    @Override
    public void onStop() {
        dismissLoading();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Also dismissed here, because the view can be destroyed while the fragment itself lives
        // on.
        dismissLoading();
        super.onDestroyView();
    }

    protected void showToast(String msg) {
        // No empty-message check here, unlike BaseActivity.showToast; only a missing or finishing
        // activity suppresses the toast.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtils.showShortToast(getActivity(), msg);
        }
    }

    protected void showLoading() {
        showLoading("");
    }

    protected void showLoading(CharSequence message) {
        // Defaults to cancelable, the opposite of BaseActivity's one-argument form.
        showLoading(message, true);
    }

    protected void showLoading(CharSequence message, boolean cancelable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }

            loadingDialog = LoadingDialog.create(getActivity(), message);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            loadingDialog.show();
        }
    }

    /**
     * Public, so code outside the fragment can close the dialog.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
