/*
 * Shows an HTML string in a TextView, rendered through Html.fromHtml. The string may arrive before
 * or after the view exists; setHtmlContent stores it and initViews shows it once the view is
 * found.
 */
package com.qualedex.myapplication.ui.daifa;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseFragment;

public class DaifaProcessFragment extends BaseFragment {

    private TextView contentView;
    private String htmlContent;

    @Override
    protected void initViews() {
        contentView = (TextView) findViewById(R.id.tv_content);
        // Null or empty content leaves the TextView with whatever the layout gives it.
        if (!TextUtils.isEmpty(htmlContent)) {
            contentView.setText(Html.fromHtml(htmlContent));
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_daifa_process;
    }

    @Override
    protected void initParams() {

    }

    // The content is kept for initViews(), which shows it whenever the view is (re)built
    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
        if (contentView != null) {
            contentView.setText(Html.fromHtml(htmlContent));
        }
    }
}
