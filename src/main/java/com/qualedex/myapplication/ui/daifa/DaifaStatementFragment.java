package com.qualedex.myapplication.ui.daifa;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseFragment;

/**
 * Shows statement HTML; content may arrive before or after the view is built.
 */
public class DaifaStatementFragment extends BaseFragment {

    private TextView contentView;
    private String htmlContent;

    @Override
    protected void initViews() {
        contentView = (TextView) findViewById(R.id.tv_content);
        // Empty content is skipped so the layout's default text stays.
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

    // Before the view exists the content is kept and shown in initViews()
    public void setHtmlContent(String htmlContent) {
        if (contentView == null) {
            this.htmlContent = htmlContent;
        } else {
            contentView.setText(Html.fromHtml(htmlContent));
        }
    }
}
