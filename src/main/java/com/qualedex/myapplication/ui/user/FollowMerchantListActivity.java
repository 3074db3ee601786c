/*
 * Shows a paged list of followed merchants, with a filter toolbar in the list header. Toolbar
 * picks update the shared filterParams map or sortKey and then call refresh. requestData and
 * loadPage both call loadMerchants, which builds the request from that state plus getPage(). Row
 * child buttons open the merchant page, open an action sheet of phone numbers plus a QQ entry, or
 * cancel the follow. A cancel removes the row locally once the server call succeeds.
 */
package com.qualedex.myapplication.ui.user;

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
import com.qualedex.myapplication.request.FollowMerchantListRequest;
import com.qualedex.myapplication.request.MerchantFollowRequest;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.model.Merchant;
import com.qualedex.myapplication.ui.adapter.FollowMerchantListAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseListActivity;
import com.qualedex.myapplication.view.FollowMerchantListFilterToolbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注的商家列表
 */
public class FollowMerchantListActivity extends BaseListActivity<Merchant> {

    /**
     * Filter conditions keyed by request field name, flattened into one string by
     * AppHelper.buildFilterString on every load; entries stay until a later selection overwrites
     * or removes them.
     */
    private Map<String, String> filterParams = new HashMap<>();
    /**
     * Sort key from toolbar tag 2; it stays null until one is chosen and is passed unchanged to
     * the request.
     */
    private String sortKey;

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new FollowMerchantListAdapter(this);
    }

    @Override
    protected void afterInit() {
        refresh();
    }

    @Override
    protected void onHeaderContainerReady(LinearLayout headerContainer) {
        FollowMerchantListFilterToolbar filterToolbar = new FollowMerchantListFilterToolbar(this);
        // Options come from the app-wide data manager, so the toolbar shows whatever merchant
        // filter menu is cached there.
        filterToolbar.setFilterMenu(K3Application.getInstance().getDataManager().getMerchantFilterMenu());
        filterToolbar.setOnSelectClickListener(new FollowMerchantListFilterToolbar.OnSelectListener() {
            @Override
            public void onSelect(int tag, KeyValue keyValue) {
                // Tag 1 sets district, tag 2 sets the sort key and tag 3 sets supplier type; any
                // other tag changes nothing but still reloads.
                switch (tag) {
                    case 1: //区域
                        // A null selection or one with an empty key removes the district filter;
                        // otherwise key and name are joined, e.g. key "12" and name "X" give
                        // "12:X".
                        if (keyValue == null || TextUtils.isEmpty(keyValue.getKey())) {
                            filterParams.remove("district");
                        } else {
                            filterParams.put("district", keyValue.getKey() + ":" + keyValue.getName());
                        }
                        break;
                    case 2:
                        sortKey = keyValue.getKey();
                        break;
                    case 3: //经营类型
                        // Tag 3 only ever puts the key, so a supplier type can be replaced but is
                        // not removed from the map by this listener.
                        filterParams.put("supplier_type", keyValue.getKey());
                        break;
                }
                // Every selection reloads the list so the updated filter state is sent.
                refresh();
            }
        });
        headerContainer.addView(filterToolbar);
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Single vertical column with an XDividerItemDecoration given 8 as its spacing argument.
        recyclerView.addItemDecoration(new XDividerItemDecoration(this, LinearLayoutManager.VERTICAL, 8));
    }

    @Override
    protected void requestData() {
        loadMerchants();
    }

    @Override
    protected void loadPage(int page) {
        // The page argument is ignored; loadMerchants reads getPage() itself, so first loads and
        // later pages share one request builder.
        loadMerchants();
    }

    @Override
    protected void initTitle() {
        setTitleLayout("\u5173\u6ce8\u7684\u5546\u5bb6");
    }

    private void loadMerchants() {
        // Rebuilt on each call so the request reflects the current map, including any removed
        // district.
        String param = AppHelper.buildFilterString(filterParams);
        FollowMerchantListRequest request = new FollowMerchantListRequest(getPage(), param, sortKey);
        request.setCallback(new BaseCallback<Group<Merchant>>() {
            @Override
            public void onError(int errorCode, String message) {
                showError(message);
            }

            @Override
            public void onSuccess(Group<Merchant> data) {
                // Hands the returned list and the server's total size to the base class's setData.
                setData(data.getList(), data.getTotalSize());
            }
        });
        request.send(this);
    }

    private void cancelFollow(final Merchant merchant) {
        MerchantFollowRequest request = new MerchantFollowRequest(merchant.getUid(), -1);
        request.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                // onStart and onFinish wrap the request with the loading indicator; the super
                // calls keep BaseCallback's own handling.
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String status) {
                showToast("\u53d6\u6d88\u6210\u529f");
                // Only this merchant is removed from the adapter; the list is not reloaded, so
                // filters and loaded rows stay as they are.
                getAdapter().removeItem(merchant);
            }
        });
        request.send(this);
    }

    @Override
    public void onItemChildClick(View view, final int position) {
        // Looked up once; the listeners below capture this merchant object rather than the row
        // position.
        final Merchant merchant = (Merchant) getAdapter().getItem(position);
        switch (view.getId()) {
            case R.id.btn_merchant:
                Navigator.startMerchantActivity(activity, merchant.getUid());
                break;

            case R.id.btn_contact:
                ActionSheetDialog sheetDialog = new ActionSheetDialog(activity);

                // When the phone list is null, the sheet holds only the QQ entry.
                List<String> phoneList = merchant.getListPhone();
                if (phoneList != null) {
                    for (int i = 0, size = phoneList.size(); i < size; i++) {
                        sheetDialog.addItem("\u62e8\u6253\u7535\u8bdd:" + phoneList.get(i), ActionSheetDialog.TextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                // Re-reads getListPhone at click time and indexes it with the
                                // index the sheet passes back, which relies on the phone entries
                                // being the first items added.
                                CallUtils.call(activity, merchant.getListPhone().get(index));
                            }
                        });
                    }
                }

                // The QQ entry is added after the phone entries, whatever getQq returns.
                sheetDialog.addItem("\u8054\u7cfbQQ:" + merchant.getQq(), ActionSheetDialog.TextColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        AppHelper.openQqChat(activity, merchant.getQq());
                    }
                });
                sheetDialog.show();
                break;

            case R.id.btn_cancel:
                cancelFollow(merchant);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Merchant merchant = (Merchant) getAdapter().getItem(position);
        // A tap on the row body opens the same merchant page as the btn_merchant child button.
        Navigator.startMerchantActivity(activity, merchant.getUid());
    }

}
