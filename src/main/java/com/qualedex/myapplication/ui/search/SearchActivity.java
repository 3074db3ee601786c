/*
 * Search screen built from an edit box in the action bar, a saved history list, a hot keyword tag
 * cloud and a live suggestion list. Each text change requests suggestions and swaps the tag area
 * for the suggestion list, switching back when the text is empty. Confirming the box or tapping a
 * history row, tag or suggestion all go through search(). That method opens the results with
 * Navigator, appends the keyword to a history kept as JSON in preferences and clears the box.
 * History is reloaded on every resume, which relies on afterInit having already set the
 * preferences field.
 */
package com.qualedex.myapplication.ui.search;

import android.content.Context;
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
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.adapter.SearchSuggestAdapter;
import com.qualedex.myapplication.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.util.JsonUtils;
import com.qualedex.myapplication.view.ActionBarEditTextLayout;
import com.qualedex.myapplication.view.TagCloudView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Optional keyword from the "p_keyword" extra; when non-empty, afterInit opens its results
     * straight away without adding it to history.
     */
    private String keyword;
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
     * Saved search words, oldest first and capped at 20; history row clicks index into this list
     * by position.
     */
    private List<String> historyKeywords;
    /**
     * Last hot keyword list from the server; hot tag clicks index into it by position.
     */
    private List<String> hotKeywords;

    @Override
    protected void initData() {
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
                // An empty box shows a toast instead of searching.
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
                // Every change sends a new suggestion request; in this class each reply replaces
                // the list, whichever text it was for.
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
                // Tapping a history row searches that word again, which appends it once more to
                // history.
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
                // Popularity tags read their text back from the cloud itself rather than from a
                // list field.
                search(popularityTagCloud.getTagText(position));
            }
        });

        suggestAdapter = new SearchSuggestAdapter(this);
        suggestAdapter.setOnItemClickListener(new FrameRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Tapping a suggestion searches by its name.
                Suggest suggest = suggestAdapter.getItem(position);
                search(suggest.getName());
            }
        });

        suggestRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        // Suggestions use a plain top-down list, unlike the history list's
        // FullyLinearLayoutManager.
        suggestRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        suggestRecycler.setAdapter(suggestAdapter);

        // No enter animation; the exit one is set in finish().
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    protected void afterInit() {
        preferences = PreferenceHelper.getInstance(this);
        // Both tag sections stay hidden until data arrives; nothing in this class shows the
        // popularity section again.
        hotKeywordLayout.setVisibility(View.GONE);
        popularityLayout.setVisibility(View.GONE);

        // Hot keywords are requested whether or not a keyword was passed in.
        loadHotKeywords();
        if (!TextUtils.isEmpty(keyword)) {
            Navigator.startSearch(activity, keyword);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows words saved while results were open.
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
        Navigator.startSearch(activity, keyword);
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
                // Shows the loading indicator for the request's duration through onStart and
                // onFinish.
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
                // A null or empty reply hides the section.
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
        // Empty text clears the suggestions and brings back the history and tag area; otherwise
        // that area is hidden and the server is asked for matches.
        if (TextUtils.isEmpty(keyword)) {
            suggestAdapter.getItems().clear();
            suggestAdapter.notifyDataSetChanged();
            searchTagsLayout.setVisibility(View.VISIBLE);
            suggestRecycler.setVisibility(View.GONE);
        } else {
            searchTagsLayout.setVisibility(View.GONE);
            suggestRecycler.setVisibility(View.VISIBLE);
            SearchSuggestRequest request = new SearchSuggestRequest(keyword);
            request.setCallback(new BaseCallback<List<Suggest>>() {
                @Override
                public void onSuccess(List<Suggest> response) {
                    suggestAdapter.setItems(response);
                    suggestAdapter.notifyDataSetChanged();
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
        String history = preferences.getString("history_keyword");
        // When the stored value is empty the in-memory list is kept as is, so after clearHistory
        // it stays empty and the section hides.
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
        // Emptied in place so later saves start from no entries; the preference key is removed
        // too.
        if (historyKeywords != null) {
            historyKeywords.clear();
        }
        if (preferences != null) {
            preferences.remove("history_keyword");
        }
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * 保存历史记录
     *
     * @param keyword 关键字
     */
    private void saveHistoryKeyword(String keyword) {
        // Duplicates are kept. With 20 stored words, a 21st add makes 21 and the oldest at index 0
        // is dropped, leaving 20; the whole list is then rewritten as JSON.
        if (historyKeywords == null) {
            historyKeywords = new ArrayList<>();
        }
        historyKeywords.add(keyword);
        if (historyKeywords.size() > 20) {
            historyKeywords.remove(0);
        }
        // 保存
        preferences.putString("history_keyword", JsonUtils.toJson(historyKeywords));
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-down exit animation whenever finish() is called.
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }

    /**
     * Each history row's root view is itself the TextView that shows the word.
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
