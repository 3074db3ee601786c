/*
 * Shows one information article, identified by the "information_id" intent extra. afterInit
 * requests the article by that id. On success it fills the title, date, source and category text
 * views and renders the HTML body into the content view, with images loaded through
 * HtmlImageGetter and links made tappable. The views are found in initView, so they are set before
 * the success callback writes to them.
 */
package com.qualedex.myapplication.ui.information;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.InformationDetailRequest;
import com.qualedex.myapplication.model.Information;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.widget.HtmlImageGetter;

public class InformationDetailActivity extends BaseActivity {
    private String informationId;

    private TextView titleView;
    private TextView dateView;
    private TextView sourceView;
    private TextView categoryView;
    private TextView contentView;

    @Override
    protected void initParams() {
        // If the extra is missing this is null, and it is passed as is to the detail request.
        informationId = getIntent().getStringExtra("information_id");
    }

    @Override
    protected void initTitle() {
        setTitleLayout("资讯正文");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_information_detail);
        titleView = (TextView) findViewById(R.id.tv_title);
        dateView = (TextView) findViewById(R.id.tv_date);
        sourceView = (TextView) findViewById(R.id.tv_from);
        categoryView = (TextView) findViewById(R.id.tv_category);
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void afterInit() {
        InformationDetailRequest request = new InformationDetailRequest(informationId);
        request.setCallback(new BaseCallback<Information>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                // A failed request shows only a toast and leaves the views empty.
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(Information information) {
                titleView.setText(information.getTitle());
                dateView.setText("更新" + information.getCreate_time());
                sourceView.setText("来源：" + information.getFrom());
                categoryView.setText("分类：" + information.getCategory());

                // The getter is given the same content view that the HTML is set into below.
                HtmlImageGetter imgGetter = new HtmlImageGetter(activity, contentView);
                // LinkMovementMethod makes links in the rendered HTML respond to taps; without it
                // they are drawn but cannot be clicked.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                // Html.fromHtml calls imgGetter for each img tag. With a null tag handler, tags
                // the parser does not know are skipped.
                contentView.setText(Html.fromHtml(information.getDetail(), imgGetter, null));
            }
        });
        request.send(this);
    }
}
