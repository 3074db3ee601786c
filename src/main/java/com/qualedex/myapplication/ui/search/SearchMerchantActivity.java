/*
 * Merchant search screen with the same layout and flow as SearchActivity: action bar edit box,
 * stored history, hot keyword cloud and live suggestions, with every search routed through
 * search(). It opens MerchantSearchActivity with the word in the "p_keyword" extra. Its history is
 * kept under the "history_merchant_keyword" preference key, so the two screens' histories stay
 * separate. A suggestion reply is applied only if the box still holds the text it was requested
 * for. History reloads on every resume and needs afterInit to have set the preferences field
 * first.
 */
package com.qualedex.myapplication.ui.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualedex.component.phone.PreferenceHelper;
import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.component.widget.adapter.RecyclerViewHolder;
import com.qualedex.component.widget.xrecyclerview.FullyLinearLayoutManager;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.SearchSuggestRequest;
import com.qualedex.myapplication.request.TopSearchRequest;
import com.qualedex.myapplication.model.Suggest;
import com.qualedex.myapplication.ui.adapter.SearchSuggestAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.ui.merchant.MerchantSearchActivity;
import com.qualedex.myapplication.util.JsonUtils;
import com.qualedex.myapplication.view.ActionBarEditTextLayout;
import com.qualedex.myapplication.view.TagCloudView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchMerchantActivity extends BaseActivity implements View.OnClickListener {
    private String keyword;
    /**
     * Its current text is also read by suggestion callbacks to discard stale replies.
     */
    private ActionBarEditTextLayout actionBar;
    private PreferenceHelper preferences;

    private LinearLayout searchTagsLayout;
    private LinearLayout historyLayout;
    private RecyclerView historyRecycler;
    private ImageView deleteButton;
    private LinearLayout hotKeywordLayout;
    private TagCloudView hotKeywordTagCloud;
    private LinearLayout popularityLayout;
    private TagCloudView popularityTagCloud;

    private RecyclerView suggestRecycler;
    private SearchSuggestAdapter suggestAdapter;

    private HistoryAdapter historyAdapter;

    /**
     * Merchant search words, oldest first, at most 20; history row clicks read a word from here by
     * position.
     */
    private List<String> historyKeywords;
    /**
     * Latest hot keyword reply; hot tag clicks look up the word here by position.
     */
    private List<String> hotKeywords;

    @Override
    protected void initData() {
        // A keyword passed in goes straight to MerchantSearchActivity (see afterInit).
        keyword = getIntent().getStringExtra("p_keyword");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // setup action bar
        actionBar = new ActionBarEditTextLayout(this);
        actionBar.setLeftImageIcon(R.drawable.actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String kw = actionBar.getEditText();
                // Blank input only shows a toast.
                if (!TextUtils.isEmpty(kw)) {
                    search(kw);
                } else {
                    showToast("请输入搜索关键字");
                }
            }
        });

        actionBar.setKeywordChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change requests suggestions for the full current text.
                loadSuggest(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setCustomActionView(actionBar);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);
        searchTagsLayout = (LinearLayout) findViewById(R.id.layout_search_tags);

        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        historyLayout = (LinearLayout) findViewById(R.id.layout_history);
        historyAdapter = new HistoryAdapter(this);
        historyAdapter.setOnItemClickListener(new FrameRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Re-searching a history word appends it to history again.
                String keyword = historyKeywords.get(position);
                search(keyword);
            }
        });
        historyRecycler = (RecyclerView) findViewById(R.id.rv_history);
        historyRecycler.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        historyRecycler.setAdapter(historyAdapter);

        hotKeywordLayout = (LinearLayout) findViewById(R.id.layout_hot_keyword);
        hotKeywordTagCloud = (TagCloudView) findViewById(R.id.tg_hot_keyword);
        hotKeywordTagCloud.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                String name = hotKeywords.get(position);
                search(name);
            }
        });
        popularityLayout = (LinearLayout) findViewById(R.id.layout_popularity);
        popularityTagCloud = (TagCloudView) findViewById(R.id.tg_popularity);
        popularityTagCloud.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // These tags are searched by their displayed text, not by a list field.
                search(popularityTagCloud.getTagText(position));
            }
        });

        suggestAdapter = new SearchSuggestAdapter(this);
        suggestAdapter.setOnItemClickListener(new FrameRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Suggestions are searched by name.
                Suggest suggest = suggestAdapter.getItem(position);
                search(suggest.getName());
            }
        });

        suggestRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        suggestRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        suggestRecycler.setAdapter(suggestAdapter);

        // No enter animation here; finish() adds the slide-down exit.
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    protected void afterInit() {
        preferences = PreferenceHelper.getInstance(this);
        // Hidden until data arrives; the popularity section is never made visible in this class.
        hotKeywordLayout.setVisibility(View.GONE);
        popularityLayout.setVisibility(View.GONE);

        // Hot keywords load whether or not a keyword was passed in.
        loadHotKeywords();
        // Opens the merchant results for it; like SearchActivity, it skips saving to history.
        if (!TextUtils.isEmpty(keyword)) {
            startActivity(new Intent(this, MerchantSearchActivity.class).putExtra("p_keyword", keyword));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading on each resume picks up words saved before the results screen opened.
        loadHistory();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_delete:
                clearHistory();
                break;
        }
    }

    /**
     * 执行搜索功能
     *
     * @param keyword 关键字
     */
    private void search(String keyword) {
        // Unlike SearchActivity this bypasses Navigator and starts MerchantSearchActivity
        // directly.
        Intent intent = new Intent(this, MerchantSearchActivity.class);
        intent.putExtra("p_keyword", keyword);
        startActivity(intent);

        // The word is saved after the results screen is started, then the box is emptied.
        saveHistoryKeyword(keyword);
        actionBar.setEditText("");
    }

    /**
     * 搜索热词
     */
    private void loadHotKeywords() {
        TopSearchRequest request = new TopSearchRequest();
        request.setCallback(new BaseCallback<List<String>>() {
            @Override
            public void onStart() {
                // The loading indicator spans the request via onStart and onFinish.
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onSuccess(List<String> response) {
                hotKeywords = response;
                // A null or empty reply keeps the section hidden.
                if (hotKeywords != null && hotKeywords.size() > 0) {
                    hotKeywordLayout.setVisibility(View.VISIBLE);
                    hotKeywordTagCloud.setTags(hotKeywords, false);
                } else {
                    hotKeywordLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        request.send(this);
    }

    private void loadSuggest(String keyword) {
        // Empty text empties the suggestions and shows history and tags; non-empty text hides them
        // and asks the server.
        if (TextUtils.isEmpty(keyword)) {
            suggestAdapter.getItems().clear();
            suggestAdapter.notifyDataSetChanged();
            searchTagsLayout.setVisibility(View.VISIBLE);
            suggestRecycler.setVisibility(View.GONE);
        } else {
            searchTagsLayout.setVisibility(View.GONE);
            suggestRecycler.setVisibility(View.VISIBLE);
            // The callback keeps this keyword; if the user types "ab" then "abc" and the "ab"
            // reply comes last, "ab" differs from "abc" and the reply is ignored.
            SearchSuggestRequest request = new SearchSuggestRequest(keyword);
            request.setCallback(new BaseCallback<List<Suggest>>() {
                @Override
                public void onSuccess(List<Suggest> response) {
                    // Late replies for text that has changed since are dropped.
                    if (keyword.equals(actionBar.getEditText())) {
                        suggestAdapter.setItems(response);
                        suggestAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
            request.send(this);
        }
    }

    /**
     * 读取历史记录
     */
    private void loadHistory() {
        String history = preferences.getString("history_merchant_keyword");
        // An empty stored value leaves the in-memory list unchanged, so after clearHistory the
        // section stays hidden.
        if (!TextUtils.isEmpty(history)) {
            historyKeywords = JsonUtils.parseList(history, String.class);
        }
        if (historyKeywords != null && historyKeywords.size() > 0) {
            historyAdapter.setItems(historyKeywords);
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private void clearHistory() {
        // The list is cleared in place and the merchant key removed, leaving SearchActivity's
        // history untouched.
        if (historyKeywords != null) {
            historyKeywords.clear();
        }
        if (preferences != null) {
            preferences.remove("history_merchant_keyword");
        }
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * 保存历史记录
     *
     * @param keyword 关键字
     */
    private void saveHistoryKeyword(String keyword) {
        // Repeats are stored again. At the cap, adding a 21st word removes the oldest at index 0
        // so 20 remain, and the full list is rewritten as JSON.
        if (historyKeywords == null) {
            historyKeywords = new ArrayList<>();
        }
        historyKeywords.add(keyword);
        if (historyKeywords.size() > 20) {
            historyKeywords.remove(0);
        }
        // 保存
        preferences.putString("history_merchant_keyword", JsonUtils.toJson(historyKeywords));
    }

    @Override
    public void finish() {
        super.finish();
        // Slides the screen down whenever finish() is called, including from the back icon.
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }

    /**
     * Rows are single TextViews from adapter_history_item showing each stored word.
     */
    private class HistoryAdapter extends BaseRecyclerAdapter<String> {

        public HistoryAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindItem(RecyclerViewHolder holder, String item) {
            ((TextView) holder.getConvertView()).setText(item);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_history_item;
        }
    }

}
