/*
 * Lists photography providers for one district, with an advertisement banner as the list header.
 * PhotographyActivity creates one of these for each category. newInstance stores the district in
 * the arguments, and initParams reads it back. loadData starts two requests: advertisements for
 * the banner, and refresh(), which leads through requestData to loadPhotographies. Later pages
 * come through loadPage to the same method. The banner rotates through the ad pictures and opens
 * an ad's URL when tapped, or is hidden when there are no ads. A row tap or the product button
 * opens the provider's detail page. The contact button offers a phone call or a QQ chat in an
 * action sheet.
 */
package com.qualedex.myapplication.ui.photography;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.qualedex.component.phone.CallUtils;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.component.widget.xrecyclerview.XDividerItemDecoration;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.AdvertisementListRequest;
import com.qualedex.myapplication.request.PhotographyListRequest;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.model.Advertisement;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.Photography;
import com.qualedex.myapplication.ui.adapter.PhotographyListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListFragment;
import com.qualedex.myapplication.view.ImageViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PhotographyListFragment
 * @Description: 摄影列表
 */
public class PhotographyListFragment extends BaseListFragment {

    /**
     * Read from the arguments in initParams. It is the only filter value sent with each list
     * request.
     */
    private String district;
    private ImageViewFlow bannerView;
    /**
     * The last list returned by the ad request. The banner's click handler indexes it by the
     * tapped position, so it must stay in the same order as the picture URLs.
     */
    private List<Advertisement> advertisements;

    /**
     * Stores the district under "district", the key initParams reads back.
     */
    public static Fragment newInstance(String district) {
        Bundle arguments = new Bundle();
        arguments.putString("district", district);
        PhotographyListFragment fragment = new PhotographyListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new PhotographyListAdapter(getActivity());
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView xRecyclerView) {
        // The banner is added as the list header. showBanner later fills it or hides it once the
        // ads arrive.
        bannerView = new ImageViewFlow(getActivity());
        xRecyclerView.addHeaderView(bannerView);

        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // 设置Divider
        xRecyclerView.addItemDecoration(new XDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 8));
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainer) {

    }

    @Override
    protected void initParams() {
        district = getArguments().getString("district");
    }

    @Override
    protected void loadData() {
        // The ad request and the first page request are sent one after the other and finish
        // independently.
        loadAdvertisements();
        refresh();
    }

    @Override
    protected void requestData() {
        loadPhotographies();
    }

    @Override
    protected void loadPage(int page) {
        loadPhotographies();
    }

    private void loadAdvertisements() {
        // A failed request leaves the banner as it was created. Only a successful one fills it or
        // hides it.
        AdvertisementListRequest advertisementRequest = new AdvertisementListRequest(2);
        advertisementRequest.setCallback(new BaseCallback<List<Advertisement>>() {
            @Override
            public void onSuccess(List<Advertisement> advertisements) {
                PhotographyListFragment.this.advertisements = advertisements;
                showBanner();
            }

            @Override
            public void onError(int rCode, String errorDes) {
            }
        });
        advertisementRequest.send(this);
    }

    private void loadPhotographies() {
        // The filter is built from the district alone and sent with the page number from
        // getPage().
        String filter = AppHelper.appendParam(null, "district", district);
        PhotographyListRequest listRequest = new PhotographyListRequest(getPage(), filter, "");
        listRequest.setCallback(new BaseCallback<Group<Photography>>() {
            @Override
            public void onError(int rCode, String errorDes) {
                showError(errorDes);
            }

            @Override
            public void onSuccess(Group<Photography> group) {
                setData(group.getList(), group.getTotalSize());
            }
        });
        listRequest.send(this);
    }

    private void showBanner() {
        // A null or empty ad list hides the banner instead of showing an empty picture flow.
        if (advertisements != null && advertisements.size() > 0) {
            List<String> pictureUrls = new ArrayList<>();
            // pictureUrls keeps the same order as advertisements, so the tapped index i picks the
            // matching advertisement below.
            for (int i=0;i<advertisements.size();i++) {
                pictureUrls.add(advertisements.get(i).getPicture());
            }
            bannerView.setTimeSpan(5000);
            bannerView.setData(pictureUrls);
            bannerView.setOnItemClickListener(new ImageViewFlow.ItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (advertisements != null) {
                        Advertisement advertisement = advertisements.get(i);
                        // An ad with no URL does nothing when tapped.
                        if (!TextUtils.isEmpty(advertisement.getUrl())) {
                            Navigator.openUrl(getActivity(), advertisement.getUrl());
                        }
                    }
                }
            });
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // The item is looked up once for both buttons. It is final so that the anonymous listeners
        // below can use it.
        final Photography photography = (Photography) getAdapter().getItem(position);

        int id = view.getId();
        switch (id) {
            case R.id.btn_contact:
                ActionSheetDialog actionSheet = new ActionSheetDialog(getActivity());
                // Each entry's label shows the value it acts on: the phone number for the call
                // entry and the QQ number for the chat entry.
                actionSheet.addItem("拨打电话:" + photography.getPhone(), ActionSheetDialog.TextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        CallUtils.call(getActivity(), photography.getPhone());
                    }
                });
                actionSheet.addItem("联系QQ:" + photography.getQq(), ActionSheetDialog.TextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        AppHelper.openQqChat(getActivity(), photography.getQq());
                    }
                });
                actionSheet.show();
                break;
            case R.id.btn_product:
                // Goes to the same place as a row tap, using the provider's uid.
                Navigator.startPhotographyDetail(getActivity(), photography.getUid());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped position goes straight to the adapter, and the provider's uid opens its
        // detail page.
        Photography photography = (Photography) getAdapter().getItem(position);
        Navigator.startPhotographyDetail(getActivity(), photography.getUid());
    }

}
