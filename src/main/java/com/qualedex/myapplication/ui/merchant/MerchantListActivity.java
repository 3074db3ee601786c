/*
 * Lists merchants from a search request under a filter toolbar, as a BaseListActivity subclass
 * that supplies the adapter, header, layout and request through the base class's hooks. Both
 * requestData and loadPage send the same request, which takes its page from getPage and hands the
 * list and total back through setData, or the error message through showError. Filter choices
 * update filterParams and sortKey and then call refresh, and the request reads them when it is
 * built. Tapping an item opens its merchant, and the child buttons open a route, the store or a
 * contact sheet, or toggle following behind a login check.
 */
package com.qualedex.myapplication.ui.merchant;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.phone.CallUtils;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.component.widget.xrecyclerview.XDividerItemDecoration;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.request.MerchantFollowRequest;
import com.qualedex.myapplication.request.MerchantSearchRequest;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.ui.adapter.MerchantListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.ui.search.SearchMerchantActivity;
import com.qualedex.myapplication.view.ActionBarTitleEditTextLayout;
import com.qualedex.myapplication.view.MerchantListFilterToolbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantListActivity extends BaseListActivity<Merchant> {

    /**
     * Turned into one filter string on every request; the toolbar sets the district and
     * supplier_type keys.
     */
    private Map<String, String> filterParams = new HashMap<>();
    private String sortKey;

    /**
     * Kept so that list mode changes can reach the adapter; it is also returned to the base class.
     */
    private MerchantListAdapter merchantAdapter;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        merchantAdapter = new MerchantListAdapter(this);
        return merchantAdapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout container) {
        final MerchantListFilterToolbar filterToolbar = new MerchantListFilterToolbar(this);
        filterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getMerchantFilterMenu());
        filterToolbar.setOnSelectClickListener(new MerchantListFilterToolbar.FilterSelectListener() {
            @Override
            public void onFilterSelected(int type, KeyValue filterItem) {
                switch (type) {
                    case 1:
                        // A null item or an empty key removes the district filter; otherwise key
                        // and name are stored joined by a colon, so key 12 and name A give 12:A.
                        if (filterItem != null && !TextUtils.isEmpty(filterItem.getKey())) {
                            filterParams.put("district", filterItem.getKey() + ":" + filterItem.getName());
                        } else {
                            filterParams.remove("district");
                        }
                        break;
                    case 2:
                        // Types 2 and 3 take the item's key, as the sort key and the supplier
                        // type.
                        sortKey = filterItem.getKey();
                        break;
                    case 3:
                        filterParams.put("supplier_type", filterItem.getKey());
                        break;
                }
                // Every choice, including an unknown type, ends in a refresh that sends the
                // request again with the new state.
                refresh();
            }

            @Override
            public void onListModeChanged(boolean largeLayout) {
                // Only the adapter's detail flag changes; the linear layout manager stays as set
                // in onRecyclerViewReady.
                merchantAdapter.setShowDetail(largeLayout);
                merchantAdapter.notifyDataSetChanged();
            }
        });
        container.addView(filterToolbar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new XDividerItemDecoration(this, LinearLayoutManager.VERTICAL, 8));
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        ActionBarTitleEditTextLayout actionBar = new ActionBarTitleEditTextLayout(this);
        actionBar.setLogo(R.drawable.logo);
        // The field is not focusable, so a tap opens the search screen instead of taking typed
        // text here.
        actionBar.setEditFocusable(false);
        actionBar.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	//跳转到搜索activity
                startActivity(new Intent(activity, SearchMerchantActivity.class));
            }
        });
        actionBar.setLeftImageIcon(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setRightImageIcon(R.drawable.icon_nav_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openContact(activity);
            }
        });
        setCustomActionView(actionBar);
    }

    @Override
    protected void afterInit() {
        // The first load also goes through the base class's refresh.
        refresh();
    }

    @Override
    protected void requestData() {
        // The first load and later pages build the same request.
        requestMerchants();
    }

    /**
     * The page number is not used here. The next page number comes from getPage in the base class.
     */
    @Override
    protected void loadPage(int page) {
        requestMerchants();
    }

    private void requestMerchants() {
    	//搜索接口，返回搜索数据集合Group<Merchant>
        String filter = AppHelper.buildFilterString(filterParams);
        // getPage supplies the page number for both the first load and later pages.
        MerchantSearchRequest merchantRequest = new MerchantSearchRequest(getPage(), filter, sortKey);
        merchantRequest.setCallback(new BaseCallback<Group<Merchant>>() {
            @Override
            public void onError(int errCode, String message) {
                showError(message);
            }

            @Override
            public void onSuccess(Group<Merchant> data) {
                // The server total goes to setData together with this page's list.
                setData(data.getList(), data.getTotalSize());
            }
        });
        merchantRequest.send(this);
    }

    @Override
    public void onItemChildClick(View view, int position) {
        // The merchant on the tapped row; the clicked child's view id picks the action.
        final Merchant merchant = getAdapter().getItem(position);
        switch (view.getId()) {
            case R.id.btn_location:
                Navigator.openMerchantRoute(activity, merchant);
                break;
            case R.id.btn_follow:
                if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                    toggleFollow(merchant);
                } else {
                    Navigator.toLogin(activity);
                }
                break;
            case R.id.btn_store:
                Navigator.startMerchantActivity(activity, merchant.getUid());
                break;
            case R.id.btn_contact:
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity);
                List<String> phones = merchant.getListPhone();
                // A merchant with no phone list still gets the QQ item.
                if (phones != null) {
                    for (int i = 0; i < phones.size(); i++) {
                        actionSheetDialog.addItem("拨打电话:" + phones.get(i), ActionSheetDialog.TextColor.Blue,
                                new ActionSheetDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // The number is looked up by the position the sheet
                                        // reports, from the merchant's list at click time, not by
                                        // the loop index.
                                        CallUtils.call(activity, merchant.getListPhone().get(position));
                                    }
                                });
                    }
                }
                // Added after any phone items, whether or not the merchant has phones.
                actionSheetDialog.addItem("联系QQ:" + merchant.getQq(),
                        ActionSheetDialog.TextColor.Blue,
                        new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                AppHelper.openQqChat(activity, merchant.getQq());
                            }
                        });
                actionSheetDialog.show();
                break;
        }
    }

    private void toggleFollow(final Merchant merchant) {
        // -1 asks to unfollow and 1 to follow, chosen from the current local flag and keyed by the
        // merchant's uid.
        int type = merchant.isFollow() ? -1 : 1;
        MerchantFollowRequest followRequest = new MerchantFollowRequest(merchant.getUid(), type);
        followRequest.setCallback(new BaseCallback<String>() {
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
            public void onError(int errCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                // The flag flips only after the server succeeds, and the whole list is then
                // redrawn to show it.
                if (merchant.isFollow()) {
                    showToast("取消成功");
                    merchant.setFollow(false);
                } else {
                    showToast("收藏成功");
                    merchant.setFollow(true);
                }
                getAdapter().notifyDataSetChanged();
            }
        });
        followRequest.send(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        final Merchant merchant = getAdapter().getItem(position);
        // Opens the same merchant screen as the store button.
        Navigator.startMerchantActivity(activity, merchant.getUid());
    }
}
