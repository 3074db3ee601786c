/*
 * Shows the signed-in merchant's profile: avatar, level badge, name, contact lines, tags, four
 * counters and a sales line chart, all filled by one supplier-info request through
 * bindSupplierInfo. Clicks either open an activity, open a web page by URL, or show a dialog.
 * Changing the avatar is a chain started by the picker result in onActivityResult: uploadAvatar,
 * then submitAvatar, then modifyAvatar, then reloadAvatar. The only state shared across these
 * calls is avatarPath, which submitAvatar sets and which bindSupplierInfo and reloadAvatar read
 * back.
 */
package com.qualedex.myapplication.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.qualedex.component.imageloader.ImageLoader;
import com.qualedex.component.text.UnderlineText;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.network.ApiUrls;
import com.qualedex.myapplication.request.AvatarUploadRequest;
import com.qualedex.myapplication.request.ImageUploadRequest;
import com.qualedex.myapplication.request.SupplierInfoRequest;
import com.qualedex.myapplication.request.UploadRequest;
import com.qualedex.myapplication.request.UrlRequest;
import com.qualedex.myapplication.model.SupplierInfo;
import com.qualedex.myapplication.model.User;
import com.qualedex.myapplication.ui.a.DialogHelper;
import com.qualedex.myapplication.ui.base.BaseReceiverFragment;
import com.qualedex.myapplication.ui.manage.ActiveSellerActivity;
import com.qualedex.myapplication.ui.setting.SettingActivity;
import com.qualedex.myapplication.ui.user.MyProfileActivity;
import com.qualedex.myapplication.view.TagView;
import com.qualedex.myapplication.widget.chart.ChartValueFormatter;
import com.qualedex.myapplication.widget.chart.ChartXYMarkerView;
import com.qualedex.myapplication.widget.chart.SalesAxisFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterCJFragment extends BaseReceiverFragment implements View.OnClickListener{

    private ImageView iv_logo;
    private ImageView rb_level;
    private TextView tv_name;
    private TagView mTagView;
    private TextView tv_phone;
    private TextView tv_qq;
    private TextView tv_address;

    private TextView tv_daifa_num;
    private TextView tv_active_num;
    private TextView tv_publish_product_num;
    private TextView tv_follow_num;

    private TextView btn_know_source;
    private TextView tv_sale_num;
    private LineChart mChart;

    /**
     * Local file path of the last avatar the server accepted. It stays null until submitAvatar
     * sees error 0, and from then on bindSupplierInfo shows this file instead of the server's
     * avatar URL.
     */
    private String avatarPath;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_center_cj;
    }

    @Override
    protected void initParams() {

    }

    /**
     * Profile data is requested as soon as the fragment initialises its data. The views bound in
     * initViews must already exist when the callback arrives.
     */
    @Override
    protected void loadData() {
        loadSupplierInfo();
    }

    @Override
    protected void initViews() {
        iv_logo = (ImageView) findViewById(R.id.iv_merchant_logo);
        rb_level = (ImageView) findViewById(R.id.rb_merchant_level);
        tv_name = (TextView) findViewById(R.id.tv_merchant_name);
        mTagView = (TagView) findViewById(R.id.tg_list);
        tv_phone = (TextView) findViewById(R.id.tv_merchant_phone);
        tv_qq = (TextView) findViewById(R.id.tv_merchant_qq);
        tv_address = (TextView) findViewById(R.id.tv_merchant_address);

        findViewById(R.id.iv_merchant_logo).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_product).setOnClickListener(this);
        findViewById(R.id.btn_order_adv).setOnClickListener(this);
        findViewById(R.id.btn_setting_adv).setOnClickListener(this);
        findViewById(R.id.btn_coupon).setOnClickListener(this);
        findViewById(R.id.btn_active_manage).setOnClickListener(this);
        findViewById(R.id.btn_new_product).setOnClickListener(this);
        findViewById(R.id.btn_online_service).setOnClickListener(this);

        tv_daifa_num = (TextView) findViewById(R.id.tv_daifa_num);
        tv_active_num = (TextView) findViewById(R.id.tv_active_num);
        tv_publish_product_num = (TextView) findViewById(R.id.tv_publish_product_num);
        tv_follow_num = (TextView) findViewById(R.id.tv_follow_num);

        findViewById(R.id.layout_daifa).setOnClickListener(this);
        findViewById(R.id.layout_active).setOnClickListener(this);
        findViewById(R.id.layout_publish_product).setOnClickListener(this);
        findViewById(R.id.layout_follow).setOnClickListener(this);

        btn_know_source = (TextView) findViewById(R.id.btn_know_source);
        // The range 0 to 6 spans all six characters of the label, so the whole link text is
        // underlined.
        btn_know_source.setText(UnderlineText.of("了解数据来源").setUnderline(0,6).getText());
        tv_sale_num = (TextView) findViewById(R.id.tv_sale_num);
        mChart = (LineChart) findViewById(R.id.lineChart);

        findViewById(R.id.btn_message).setOnClickListener(this);
        findViewById(R.id.btn_modify_password).setOnClickListener(this);
        findViewById(R.id.btn_bandmobile).setOnClickListener(this);
        findViewById(R.id.btn_myprofile).setOnClickListener(this);
        findViewById(R.id.btn_call_service).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        // The same view was bound to btn_know_source above, so this click and its text styling
        // share one widget.
        findViewById(R.id.btn_know_source).setOnClickListener(this);

        findViewById(R.id.btn_exit).setOnClickListener(this);
    }

    private void loadSupplierInfo() {
        SupplierInfoRequest request = new SupplierInfoRequest();
        // onStart and onFinish bracket the request with the loading indicator, so the indicator is
        // dismissed whether the result is an error or a success.
        request.setCallback(new BaseCallback<SupplierInfo>() {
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
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(SupplierInfo response) {
                // A null body binds nothing, so the views keep whatever they showed before.
                if (response == null) {
                    return;
                }
                bindSupplierInfo(response);
            }
        });
        // Passing the fragment to send lets the callbacks run with its showLoading, showToast and
        // bind methods.
        request.send(this);
    }

    /**
     * First step of the avatar chain, fed by the picker result. dismissLoading is called only in
     * onError, because on success the indicator must stay visible while submitAvatar and
     * modifyAvatar run.
     */
    private void uploadAvatar(String imagePath) {
        final ImageUploadRequest request = new ImageUploadRequest(imagePath);
        request.setCallback(new BaseCallback<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String url) {
                // The string this request returns is used as the target URL of the next upload.
                // The same local path is passed on so that submitAvatar can remember it once the
                // server accepts the file.
                submitAvatar(url, imagePath);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // This is the first point where the chain can stop, so the indicator has to be
                // dismissed here.
                dismissLoading();
                showToast(errorMessage);
            }
        });
        request.send(this);
    }

    /**
     * Second step of the avatar chain: uploadAvatar, then submitAvatar, then modifyAvatar, then
     * reloadAvatar. The loading indicator shown in uploadAvatar stays up through each step. It is
     * hidden only on an error branch or in modifyAvatar's onFinish, which is why the earlier
     * onFinish overrides do not call dismissLoading.
     */
    private void submitAvatar(String uploadUrl, String imagePath) {
        final UploadRequest request = new UploadRequest(uploadUrl, imagePath);
        request.setCallback(new BaseCallback<String>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResponseBody(int httpCode, String body) {
                // The outcome of this upload is read from the raw body, not from onSuccess.
                super.onResponseBody(httpCode, body);
                try {
                    JSONObject jObject = new JSONObject(body);
                    // optInt returns 0 when the key is absent, so a JSON body without an "error"
                    // field counts as accepted.
                    int error = jObject.optInt("error");
                    if (error == 0){
                        // The path is stored before modifyAvatar runs because reloadAvatar, called
                        // from modifyAvatar's onSuccess, loads the image from avatarPath.
                        avatarPath = imagePath;
                        // optString gives an empty string when "url" is missing, and that empty
                        // string is still passed to modifyAvatar.
                        String url = jObject.optString("url");
                        modifyAvatar(url);
                    }else {
                        dismissLoading();
                        showToast("上传失败");
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only printed to the log; neither branch above
                    // runs for it.
                    e.printStackTrace();
                }
            }

            // Left empty because onResponseBody already decided between going on to modifyAvatar
            // and showing the failure toast.
            @Override
            public void onSuccess(String url) {

            }

            // Every JSON answer of the upload server also comes here with 200 and is read in
            // onResponseBody; any other code is a failed upload.
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (errorCode != 200) {
                    dismissLoading();
                    showToast(errorMessage);
                }
            }
        });
        request.send(this);
    }

    /**
     * Last network step of the avatar chain. Its onFinish dismisses the indicator that the earlier
     * steps left up, and a successful answer leads to a toast and a reload from the local file.
     */
    private void modifyAvatar(String url) {
        final AvatarUploadRequest request = new AvatarUploadRequest(url);
        request.setCallback(new BaseCallback<String>() {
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
            public void onSuccess(String response) {
                showToast("头像修改成功");

                // The image is shown from the local file in avatarPath, so no new supplier-info
                // request is made.
                reloadAvatar();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });
        request.send(this);
    }

    /**
     * Called with a non-null response. The avatar source depends on avatarPath: before any
     * accepted upload the server URL is loaded with a placeholder; afterwards the local file is
     * loaded without one.
     */
    private void bindSupplierInfo(SupplierInfo userInfo) {
        if (TextUtils.isEmpty(avatarPath)) {
            Glide.with(getActivity()).load(userInfo.getAvatar()).centerCrop().placeholder(R.drawable.global_default).into(iv_logo);
        } else {
            Glide.with(getActivity()).load(new File(avatarPath)).into(iv_logo);
        }
        ImageLoader.display(getActivity(), rb_level, userInfo.getLevel_pic());
        tv_name.setText(userInfo.getTitle());
        // Each contact line is a fixed label joined to the raw value, so a null getter result is
        // shown as the text "null".
        tv_phone.setText("电话："+userInfo.getPhone());
        tv_qq.setText("QQ："+userInfo.getQq());
        tv_address.setText("地址："+userInfo.getAddress());
        mTagView.setMerchantTagList(userInfo.getList_tags());
        tv_daifa_num.setText(userInfo.getDaifaNum());
        tv_active_num.setText(userInfo.getSellerNum());
        tv_publish_product_num.setText(userInfo.getProductNum());
        tv_follow_num.setText(userInfo.getFollowNum());
        // A unit suffix is appended to the sales total. For example, 120 is shown as "120双".
        tv_sale_num.setText(userInfo.getSalesNum()+"双");
        // The chart is built last and may return early, so the text fields are already filled even
        // when there are no sales.
        bindSalesChart(userInfo);
    }

    private void reloadAvatar() {
        Glide.with(getActivity()).load(new File(avatarPath)).into(iv_logo);
    }

    /**
     * Draws one point per sales entry, with the x value as the entry's index and the y value as
     * its count. A null or empty sales list returns at once and leaves the chart as it was.
     */
    private void bindSalesChart(final SupplierInfo userInfo) {

        if (userInfo.getSales() == null || userInfo.getSales().size() == 0){
            return;
        }

        mChart.setDrawBorders(true);
        mChart.setBorderColor(Color.rgb(255,102,0));
        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisLeft().setEnabled(true);
        mChart.setBackgroundColor(Color.rgb(254,240,229));
        mChart.setPinchZoom(true);

        // One formatter instance is shared by the x axis and the marker, so axis labels and marker
        // text are derived from the same sales list.
        final SalesAxisFormatter salesFormatter = new SalesAxisFormatter(userInfo.getSales());

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setDrawAxisLine(true);

        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(Color.rgb(255,196,156));
        xAxis.setTextColor(Color.rgb(255,102,0));
        xAxis.setAxisLineColor(Color.rgb(255,102,0));
        xAxis.setCenterAxisLabels(false);
        // Granularity 1, a minimum of 0 and one label per sales entry line up the labels with the
        // integer x values 0 to size minus 1. With 7 entries, for example, the labels are at 0
        // through 6.
        xAxis.setGranularity(1f);
        xAxis.setXOffset(120f);

        xAxis.setValueFormatter(salesFormatter);
        xAxis.setAxisMinimum(0f);
        xAxis.setLabelCount(userInfo.getSales().size());


        ChartValueFormatter customFormatter = new ChartValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        // Eight labels are requested, but labels are hidden below, so this only sets how many
        // horizontal grid lines are drawn.
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(customFormatter);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setGridColor(Color.rgb(255,196,156));
        // The y range starts at 0, so the filled area under the line begins at a zero baseline
        // rather than at the smallest count.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawLabels(false);


        // The right axis was disabled at the start of this method; these settings only change its
        // stored configuration.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(true);
        rightAxis.setGridColor(Color.rgb(255,196,156));
        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(customFormatter);
        rightAxis.setSpaceTop(15f);
        rightAxis.setDrawLabels(false);
        rightAxis.setAxisMinimum(0f);


        Legend legend = mChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(11f);
        legend.setXEntrySpace(12f);
        // The legend is styled but then turned off, so none of the settings above it are drawn.
        legend.setEnabled(false);

        // The marker receives the same formatter as the x axis so it can turn an index back into
        // the matching sales label.
        ChartXYMarkerView mv = new ChartXYMarkerView(getActivity(), salesFormatter);
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        List<SupplierInfo.SalesBean> salesList = userInfo.getSales();
        int count = salesList.size();

        ArrayList<Entry> values = new ArrayList<Entry>();

        // Index i becomes the x value. For example, counts 12, 30 and 8 give the points (0,12),
        // (1,30) and (2,8).
        for (int i = 0; i < count; i++) {
            values.add(new Entry(i, salesList.get(i).getNum()));
        }

        // On a second bind the existing data set is reused: its values are swapped, and both the
        // data and the chart are notified so that axis ranges are recomputed. The styled data set
        // is built only on the first bind.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            LineDataSet set1;

            // The label only appears in the legend, which is disabled above.
            set1 = new LineDataSet(values, "销量");
            // The points are scaled against the left axis, whose minimum of 0 was set above.
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.rgb(255, 117, 20));
            set1.setValueTextColor(Color.rgb(255,102,0));
            set1.setLineWidth(1.5f);
            set1.setDrawCircles(true);
            set1.setCircleRadius(5f);
            set1.setCircleHoleRadius(2.5f);
            set1.setCircleColorHole(Color.WHITE);
            set1.setCircleColor(Color.rgb(255, 102,0));
            set1.setDrawValues(false);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);;
            set1.setDrawFilled(true);
            // Fill alpha uses the 0 to 255 scale, so 55 gives a light orange fill under the curve.
            set1.setFillAlpha(55);
            set1.setFillColor(Color.rgb(255, 102,0));
            set1.setDrawCircleHole(true);
            LineData data = new LineData(set1);
            data.setValueTextColor(Color.rgb(255,117,20));
            data.setValueTextSize(9f);
            mChart.setData(data);
            mChart.invalidate();
        }
    }

    @Override
    protected void collectActions(List<String> actionList) {
        actionList.add("com.lgmsahre.k3.state_changed");
        actionList.add("com.qualedex.k3.user.info_change");
    }

    @Override
    protected void onReceiveAction(String action) {
        // Both cases end with break and do nothing else, so receiving either action leaves the
        // shown data unchanged.
        switch (action) {
            case "com.lgmsahre.k3.state_changed":
                break;
            case "com.qualedex.k3.user.info_change":
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_merchant_logo://编辑头像
                // The request code 291 is the value onActivityResult checks before starting the
                // avatar upload.
                Navigator.openImagePicker(this, null, true, 291);
                break;
            case R.id.btn_home://个人主页
                // The user id comes from the application's user manager, not from the supplier
                // info loaded into this screen.
                User user = K3Application.getInstance().getUserManager().getUser();
                Navigator.startMerchantActivity(getActivity(), user.getUser_id());
                break;
            case R.id.btn_product:
                // This page is also opened from layout_publish_product, so the menu button and the
                // counter lead to the same URL.
                openWebPage(ApiUrls.userProductListUrl);
                break;
            case R.id.btn_order_adv://广告图订单
                openWebPage(ApiUrls.advertOrderUrl);
                break;
            case R.id.btn_setting_adv:
                openWebPage(ApiUrls.advertItemListUrl);
                break;
            case R.id.btn_coupon:
                openWebPage(ApiUrls.couponUrl);
                break;
            case R.id.btn_active_manage:
                openWebPage(ApiUrls.activityUrl);
                break;
            case R.id.btn_new_product:
                openWebPage(ApiUrls.newProductUrl);
                break;
            case R.id.btn_online_service:
                // The same contact URL is opened by btn_call_service further down.
                openWebPage(ApiUrls.contactUsUrl);
                break;
            case R.id.layout_daifa:
                openWebPage(ApiUrls.orderNoticeUrl);
                break;
            case R.id.layout_active:
                // This counter opens a native activity, while the other counters open web pages.
                startActivity(new Intent(getActivity(), ActiveSellerActivity.class));
                break;
            case R.id.layout_publish_product:
                openWebPage(ApiUrls.userProductListUrl);
                break;
            case R.id.btn_message:
                Navigator.openMessages(getActivity());
                break;
            case R.id.btn_modify_password:
                Navigator.openModifyPassword(getActivity());
                break;
            case R.id.btn_bandmobile:
                openWebPage(ApiUrls.verifyMobileUrl);
                break;
            case R.id.btn_myprofile:
                startActivity(new Intent(getActivity(), MyProfileActivity.class));
                break;
            case R.id.btn_call_service:
                openWebPage(ApiUrls.contactUsUrl);
                break;
            case R.id.btn_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.btn_know_source:
                DialogHelper.createResMessage(getActivity(), "了解数据来源", R.string.user_amount_count, R.string.ensure, null).show();
                break;
            case R.id.btn_exit:
                // Logout runs only from the confirm button's listener; the cancel button has a
                // null listener, so it just closes the dialog.
                DialogHelper.createConfirm(getActivity(), "注销登录", "确定要注销登录账号吗？", R.string.ensure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        K3Application.getInstance().logout();
                    }
                }, R.string.cancel, null).show();
                break;
        }
    }

    /**
     * Each web entry point goes through here, which puts the URL in a UrlRequest and hands it to
     * openInBrowser with the host activity.
     */
    private void openWebPage(String url) {
        UrlRequest request = new UrlRequest();
        request.setPath(url);
        request.openInBrowser(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker request started from the logo click is handled. resultCode is not
        // checked, so any returned Intent starts the upload.
        if (requestCode == 291) {
            if (data != null) {
                // The key must match the extra that the picker sets. If it is missing, null is
                // passed to uploadAvatar as the path.
                String imagePath = data.getStringExtra("image-path");
                uploadAvatar(imagePath);
            }
        }
    }
}
