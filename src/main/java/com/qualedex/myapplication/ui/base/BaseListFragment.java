/*
 * The page counter is shared state. onRefresh sets it to 1 before requestData, onLoadMore raises
 * it before loadPage, and setData then reads it to choose between replacing the list and appending
 * to it. Each result must reach setData or showError while the counter still matches the request.
 * Those two methods pick among the loading, error, empty and content views and stop both pull
 * indicators.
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

/**
 * Paged list fragment, the fragment form of BaseListActivity with the same hooks: subclasses
 * supply the adapter, requestData for page 1 and loadPage for later pages, start the first load
 * from loadData (usually with refresh), and report results through setData or showError.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements FrameRecyclerAdapter.OnItemViewClickListener, FrameRecyclerAdapter.OnItemClickListener {

    /**
     * 1-based. It is raised before loadPage and lowered again by showError on failure.
     */
    private int page = 1;
    /**
     * Created lazily as an extra header row, used only when the list is empty while other header
     * views exist.
     */
    private TextView emptyView;

    private ImageView scrollTopButton;
    private PageLoadingLayout pageLoadingLayout;
    private XRecyclerView recyclerView;
    private BaseRecyclerAdapter<T> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xrecyclerview;
    }

    @Override
    protected void initViews() {
        scrollTopButton = (ImageView) findViewById(R.id.btn_scroll_top);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });
        // Starts hidden. The scroll listener below shows it once the list is scrolled down.
        scrollTopButton.setVisibility(View.GONE);

        // Subclasses get the header container before the recycler view is configured.
        onHeaderContainerReady((LinearLayout) findViewById(R.id.layout_header_container));

        pageLoadingLayout = (PageLoadingLayout) findViewById(R.id.pageLoadingView);
        pageLoadingLayout.setLoadingMessage("");
        pageLoadingLayout.setEmptyMessage("暂无数据");
        pageLoadingLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry calls requestData directly, skipping onRefresh's page reset and the
                // loading view.
                requestData();
            }
        });

        recyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false));
        recyclerView.setPullRefreshEnable(true);
        // Load-more stays off until setData finds that fewer items are shown than the reported
        // total.
        recyclerView.setPullLoadEnable(false);
        recyclerView.setPullLoadAutoEnable(true);
        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                BaseListFragment.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                BaseListFragment.this.onLoadMore();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Takes the layout position of the first attached child, header rows included. The
                // button appears once that position is 3 or more.
                int firstPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                scrollTopButton.setVisibility(firstPosition < 3 ? View.GONE : View.VISIBLE);
            }
        });
        onRecyclerViewReady(recyclerView);

        adapter = createAdapter();
        // Set after onRecyclerViewReady, so headers a subclass adds there are counted in the
        // adapter's position offset.
        adapter.setExtraCount(recyclerView.getHeaderViewsCount());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemViewClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    protected abstract BaseRecyclerAdapter createAdapter();

    // 触发刷新事件加载数据
    protected void refresh() {
        // Clearing first makes the item count 0, so onRefresh shows the full-page loading view
        // instead of only the pull indicator.
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();

        onRefresh();
    }

    // 刷新数据
    protected void onRefresh() {
        // Load-more is disabled during a refresh so a later page can't be requested while page 1
        // reloads.
        page = 1;
        recyclerView.setPullLoadEnable(false);
        if (adapter.getItemCount() == 0) {
            showPageLoading();
        }
        requestData();
    }

    protected abstract void requestData();

    // 加载更多
    protected void onLoadMore() {
        // Example: the request for page 3 fails, showError sets the counter back to 2, and the
        // next load-more asks for page 3 again.
        page++;
        loadPage(page);
    }

    protected abstract void loadPage(int page);

    // 通用接口请求成功事件：第 1 页替换列表，之后的页追加
    protected void setData(List<T> data, int totalResults) {
        // Example: totalResults 25 and 20 items shown keeps load-more on; after 25 items it turns
        // off.
        if (getPage() == 1) {
            adapter.setItems(data);
        } else {
            adapter.addItems(data);
        }
        recyclerView.setPullLoadEnable(adapter.getItems().size() < totalResults);
        updateEmptyState(0);
        adapter.notifyDataSetChanged();
    }

    protected void showError(String messageInfo) {
        // 出错后回退页码
        if (page > 1) {
            page--;
        }
        // The full-page error view is used only when there is nothing to show. Otherwise the list
        // stays and the message is shown as a toast.
        if (adapter.getItemCount() == 0) {
            pageLoadingLayout.setErrorMessage(messageInfo);
            pageLoadingLayout.showError();
        } else {
            pageLoadingLayout.showContent();
            showToast(messageInfo);
        }
        // State 1 skips the empty and content choice: it only hides the empty row and stops the
        // indicators.
        updateEmptyState(1);
    }

    // loadDataState：0 为加载成功，1 为加载失败
    private void updateEmptyState(int loadDataState) {
        // Hidden first, then shown again below only if the list is still empty.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (loadDataState == 0) {
            if (adapter.getItemCount() == 0) {
                // With exactly one header view, the full-page empty view is shown. With more
                // headers, the page stays visible and the "暂无数据" row is shown as a further header,
                // inflated once and reused after that.
                if (recyclerView.getHeaderViewsCount() == 1) {
                    pageLoadingLayout.showEmpty();
                } else {
                    pageLoadingLayout.showContent();
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_text_item, null);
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
        // Both indicators are stopped whatever started the load, so neither keeps spinning after a
        // result.
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    protected void showPageLoading() {
        pageLoadingLayout.showLoading();
    }

    protected void onHeaderContainerReady(LinearLayout headerContainer) {
    }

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
}
