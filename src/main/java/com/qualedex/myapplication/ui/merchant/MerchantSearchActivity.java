/*
 * Searches merchants by keyword, with district, sort and category filters from a header toolbar,
 * and offers contact, follow, route and store actions on each row. The filters live in
 * filterParams, which loadMerchants turns into one string with AppHelper.buildFilterString, while
 * the sort key is sent as its own request argument. Each toolbar choice and each press of the
 * search button updates that state and then calls refresh. The starting keyword comes from the
 * p_keyword extra, is stored under "key" and is shown in the action-bar field, and afterInit loads
 * the first results. Follow toggles send a flag based on the current state, and that state flips
 * only after success.
 */
package com.qualedex.myapplication.ui.merchant;

import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.qualedex.component.phone.CallUtils;
import com.qualedex.component.widget.dialog.ActionSheetDialog;
import com.qualedex.component.widget.xrecyclerview.XDividerItemDecoration;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.MerchantFollowRequest;
import com.qualedex.myapplication.request.MerchantSearchRequest;
import com.qualedex.myapplication.ui.adapter.MerchantListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.view.ActionBarEditTextLayout;
import com.qualedex.myapplication.view.MerchantListFilterToolbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家搜索
 */
public class MerchantSearchActivity extends BaseListActivity<Merchant> {

    private ActionBarEditTextLayout searchBar;
    private MerchantListAdapter merchantAdapter;

    /**
     * Sent apart from filterParams. It is null until a sort is chosen.
     */
    private String sortKey;
    private String keyword;
    /**
     * Uses the entries "key", "district" and "supplier_type". A new value replaces the old one
     * under the same entry.
     */
    private Map<String, String> filterParams = new HashMap<>();

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        merchantAdapter = new MerchantListAdapter(this);
        return merchantAdapter;
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout layoutHeader) {
        MerchantListFilterToolbar toolbar = new MerchantListFilterToolbar(this);
        toolbar.setFilterMenu(K3Application.getInstance().getDataManager().getMerchantFilterMenu());
        toolbar.setOnSelectClickListener(new MerchantListFilterToolbar.FilterSelectListener() {
            @Override
            public void onFilterSelected(int filterType, KeyValue kv) {
                switch (filterType) {
                    case 1://地区
                        // A missing kv or an empty key removes the district entry. Otherwise the
                        // value is key and name joined by a colon, so key "d1" with name "East"
                        // gives "d1:East".
                        if (kv != null && !TextUtils.isEmpty(kv.getKey())) {
                            filterParams.put("district", kv.getKey() + ":" + kv.getName());
                        } else {
                            filterParams.remove("district");
                        }
                        break;
                    case 2://排序
                        // Sort and category choices expect a non-null kv, and each new key
                        // replaces the earlier one.
                        sortKey = kv.getKey();
                        break;
                    case 3://分类
                        filterParams.put("supplier_type", kv.getKey());
                        break;
                }
                // Any filterType, including one that matched no case and changed nothing, reloads
                // the list.
                refresh();
            }

            @Override
            public void onListModeChanged(boolean listMode) {
                // Only the adapter's display flag changes. The data already loaded is redrawn
                // without a new request.
                merchantAdapter.setShowDetail(listMode);
                merchantAdapter.notifyDataSetChanged();
            }
        });
        layoutHeader.addView(toolbar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView xRecyclerView) {
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        xRecyclerView.addItemDecoration(new XDividerItemDecoration(this, LinearLayoutManager.VERTICAL, 8));
    }

    @Override
    protected void initView() {
        keyword = getIntent().getStringExtra("p_keyword");
        // If the extra is absent, null is stored under "key", and buildFilterString receives it
        // that way.
        filterParams.put("key", keyword);
    }

    @Override
    protected void initData() {
        searchBar = new ActionBarEditTextLayout(this);
        searchBar.setLeftImageIcon(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchBar.setRightButton("搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local hides the field, so the field keeps the launch keyword. Only
                // filterParams carries the new text.
                String keyword = searchBar.getEditText();
                // An empty field shows a prompt and leaves the previous "key" entry in place.
                if (!TextUtils.isEmpty(keyword)) {
                    filterParams.put("key", keyword);
                    refresh();
                } else {
                    showToast("请输入搜索关键字");
                }
            }
        });
        searchBar.setEditText(keyword);
        searchBar.setKeywordChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setCustomActionView(searchBar);
    }

    @Override
    protected void afterInit() {
        // Loads results for the launch keyword as soon as setup finishes.
        onRefresh();
    }

    @Override
    protected void requestData() {
        loadMerchants();
    }

    @Override
    protected void loadPage(int pageNo) {
        loadMerchants();
    }

    private void loadMerchants() {
        String filter = AppHelper.buildFilterString(filterParams);
        // The page comes from getPage(). The pageNo given to loadPage is not used.
        MerchantSearchRequest request = new MerchantSearchRequest(this.getPage(), filter, sortKey);
        request.setCallback(new BaseCallback<Group<Merchant>>() {
            @Override
            public void onError(int code, String error) {
                showError(error);
            }

            @Override
            public void onSuccess(Group<Merchant> result) {
                setData(result.getList(), result.getTotalSize());
            }
        });
        request.send(this);
    }

    private void toggleFollow(final Merchant merchant) {
        // Sends -1 to unfollow a followed merchant and 1 to follow, keyed by uid. The local flag
        // changes only in onSuccess below.
        int flag = merchant.isFollow() ? -1 : 1;
        MerchantFollowRequest request = new MerchantFollowRequest(merchant.getUid(), flag);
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
            public void onError(int code, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String result) {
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
        request.send(this);
    }

    @Override
    public void onItemChildClick(View view, int position) {
        final Merchant merchant = getAdapter().getItem(position);
        switch (view.getId()) {
            case R.id.btn_contact: {
                ActionSheetDialog sheet = new ActionSheetDialog(activity);
                // The sheet gets one call item per phone number, in list order, followed by a QQ
                // item.
                List<String> mobiles = merchant.getListPhone();
                if (mobiles != null) {
                    int size = mobiles.size();
                    for (int i = 0; i < size; i++) {
                        sheet.addItem("拨打电话:" + mobiles.get(i), ActionSheetDialog.TextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                // The number is chosen by the index the sheet passes in, not by
                                // the loop counter. This works only while that index matches the
                                // number's place in the list, which depends on the phone items
                                // coming first and in order.
                                CallUtils.call(activity, merchant.getListPhone().get(index));
                            }
                        });
                    }
                }
                // Added even when there are no phone numbers, and it always comes last.
                sheet.addItem("联系QQ:" + merchant.getQq(), ActionSheetDialog.TextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        AppHelper.openQqChat(activity, merchant.getQq());
                    }
                });
                sheet.show();
                break;
            }
            case R.id.btn_follow: {
                // Following requires login. Otherwise the user is sent to the login screen and
                // nothing is toggled.
                if (K3Application.getInstance().getUserManager().isLoggedIn()) {
                    toggleFollow(merchant);
                } else {
                    Navigator.toLogin(activity);
                }
                break;
            }
            case R.id.btn_location: {
                Navigator.openMerchantRoute(activity, merchant);
                break;
            }
            // The store button and a plain row click both open the merchant's page by uid.
            case R.id.btn_store:
                Navigator.startMerchantActivity(activity, merchant.getUid());
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Merchant merchant = getAdapter().getItem(position);
        Navigator.startMerchantActivity(activity, merchant.getUid());
    }
}
