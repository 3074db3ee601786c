/*
 * Paged list screen built on XRecyclerView. initListener builds the whole screen: the layout, a
 * scroll-to-top button, loading, empty and error states, and the adapter from createAdapter. A
 * pull to refresh runs onRefresh, which resets page to 1 and calls requestData. Load-more
 * increments page and calls loadPage. Subclasses report results through setData, which replaces
 * items on page 1 and appends otherwise, or through showError, which steps page back. Load-more
 * stays enabled only while fewer items are held than totalResults, and updateEmptyState ends both
 * pull indicators.
 */
package com.qualedex.myapplication.ui.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.widget.PageLoadingLayout;
import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;

import java.util.List;

public abstract class BaseListActivity<T> extends BaseActivity implements FrameRecyclerAdapter.OnItemViewClickListener, FrameRecyclerAdapter.OnItemClickListener {

    /**
     * The page being requested: raised before loadPage, stepped back on error, and never below 1.
     */
    private int page = 1;
    /**
     * Created on the first empty result and added as a list header only once; later empty results
     * just make it visible again.
     */
    private TextView emptyView;

    private ImageView scrollTopButton;
    private LinearLayout headerContainer;
    private PageLoadingLayout pageLoadingLayout;
    private XRecyclerView recyclerView;
    private BaseRecyclerAdapter<T> adapter;

    // The list screen is built in initListener, so these two hooks are empty unless a subclass
    // needs them.
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        setContentView(R.layout.activity_xrecyclerview);

        // 浮动置顶按钮
        scrollTopButton = (ImageView) findViewById(R.id.btn_scroll_top);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });
        // Hidden until the list scrolls past its first three positions.
        scrollTopButton.setVisibility(View.GONE);

        headerContainer = (LinearLayout) findViewById(R.id.layout_header_container);
        // Lets a subclass fill the header container before the list is configured.
        onHeaderContainerReady(headerContainer);

        pageLoadingLayout = (PageLoadingLayout) findViewById(R.id.pageLoadingView);
        pageLoadingLayout.setLoadingMessage("");   // 加载中文字修改
        pageLoadingLayout.setEmptyMessage("暂无数据"); // 空文字修改
        pageLoadingLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

        recyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        recyclerView.setPullRefreshEnable(true);
        // Load-more stays off until a result shows that more items exist than were fetched.
        recyclerView.setPullLoadEnable(false);
        recyclerView.setPullLoadAutoEnable(true);
        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                BaseListActivity.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                BaseListActivity.this.onLoadMore();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Layout position of the top visible child. For example, position 2 hides the
                // button and position 3 shows it.
                int firstPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                if (firstPosition < 3) {
                    scrollTopButton.setVisibility(View.GONE);
                } else {
                    scrollTopButton.setVisibility(View.VISIBLE);
                }
            }
        });
        onRecyclerViewReady(recyclerView);

        adapter = createAdapter();
        // Header count is read once here, so headers added later, such as emptyView, do not change
        // it.
        adapter.setExtraCount(recyclerView.getHeaderViewsCount());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemViewClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    protected abstract BaseRecyclerAdapter createAdapter();

    // 触发刷新事件加载数据
    protected void refresh() {
        // Emptying the items first makes onRefresh see a count of 0 and show the full-page loading
        // view.
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();

        onRefresh();
    }

    // 刷新数据
    protected void onRefresh() {
        page = 1;

        recyclerView.setPullLoadEnable(false);

        // With items already on screen, only the pull indicator shows while reloading.
        if (adapter.getItemCount() == 0) {
            // 设置加载过程
            showPageLoading();
        }

        requestData();
    }

    protected abstract void requestData();

    // 加载更多
    protected void onLoadMore() {
        // Raised before the request; showError steps it back if loading fails.
        page++;
        loadPage(page);
    }

    protected abstract void loadPage(int page);


    // 通用接口请求成功事件
    protected void setData(List<T> data, int totalResults) {

        // Subclasses must call this while page still holds the requested page. Example: page 1
        // brings 20 of 45, so load-more turns on; page 3 brings the last 5, reaching 45, so it
        // turns off.
        if (getPage() == 1) {
            replaceData(data, totalResults);
        } else {
            appendData(data, totalResults);
        }
    }

    /**
     * 更新数据
     */
    protected void replaceData(List<T> data, int totalResults) {

        adapter.setItems(data);

        // Items held are compared with the server total; below it, pulling up loads more.
        if (adapter.getItems().size() < totalResults) {
            recyclerView.setPullLoadEnable(true);
        } else {
            recyclerView.setPullLoadEnable(false);
        }

        updateEmptyState(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    protected void appendData(List<T> data, int totalResults) {

        adapter.addItems(data);

        if (adapter.getItems().size() < totalResults) {
            recyclerView.setPullLoadEnable(true);
        } else {
            recyclerView.setPullLoadEnable(false);
        }

        updateEmptyState(0);
        adapter.notifyDataSetChanged();
    }

    protected void showError(String messageInfo) {
        // 出错后回退页码
        if (page > 1) {
            page--;
        }

        // 如果未获取数据则显示加载失败
        if (adapter.getItemCount() == 0) {

            pageLoadingLayout.setErrorMessage(messageInfo);
            pageLoadingLayout.showError();
        } else {
            // 其它页面刷新异常，提示后按原先数据展示
            pageLoadingLayout.showContent();
            showToast(messageInfo);
        }

        // A state of 1 skips the empty-state branch; it only hides emptyView and stops the
        // indicators.
        updateEmptyState(1);
    }

    // loadDataState：0 为加载成功，1 为加载失败
    private void updateEmptyState(int loadDataState) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (loadDataState == 0) {
            if (adapter.getItemCount() == 0) {
                // With exactly one header counted, the full-page empty view shows. With any other
                // count, the content stays visible and a "暂无数据" text row is shown as a header.
                if (recyclerView.getHeaderViewsCount() == 1) {
                    pageLoadingLayout.showEmpty();
                } else {
                    pageLoadingLayout.showContent();

                    // 刷新主视图，追加一个EmptyView
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {

                        // Inflated with a null parent, so layout params from the item layout's
                        // root are not applied.
                        View view = LayoutInflater.from(this).inflate(R.layout.adapter_text_item, null);
                        emptyView = (TextView) view.findViewById(R.id.tv_content);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("暂无数据");

                        recyclerView.addHeaderView(view);
                    }
                }
            } else {
                pageLoadingLayout.showContent();
            }
        }

        // XRecyclerView 控件刷新状态
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    protected void showPageLoading() {
        pageLoadingLayout.showLoading();
    }

    /**
     * Empty by default; override to add views above the list.
     */
    protected void onHeaderContainerReady(LinearLayout headerContainer) {

    }

    /**
     * Empty by default; runs after the list's listeners are set but before the adapter is
     * attached.
     */
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {

    }

    protected XRecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    protected BaseRecyclerAdapter<T> getAdapter() {
        return this.adapter;
    }

    protected int getPage() {
        return page;
    }

    // 清除列表数据
    protected void clearData() {
        // Clears only the items; page and load-more state stay as they are.
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
    }
}
