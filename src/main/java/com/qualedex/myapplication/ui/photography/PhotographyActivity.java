/*
 * Shows photography service categories as tabs, with one list page per category. The tabs are
 * built only after the category list arrives from the server. initView only sets the layout.
 * afterInit then sends PhotographyMarketListRequest, showing a loading indicator in onStart and
 * removing it in onFinish. On success, showCategories creates one PhotographyListFragment per
 * KeyValue: the name becomes the tab title and the key becomes the fragment's district.
 * currentPage follows the tab strip's selection so that onActivityResult can pass results on to
 * the page being shown.
 */
package com.qualedex.myapplication.ui.photography;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.qualedex.component.widget.PagerSlidingTabStrip;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.PhotographyMarketListRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.KeyValue;
import com.qualedex.myapplication.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PhotographyActivity
 * @Description: 摄影服务分类
 */
public class PhotographyActivity extends BaseActivity {

    /**
     * Index of the selected tab, updated by the tab strip listener. It starts at 0 to match
     * setCurrentItem(0) in showCategories.
     */
    private int currentPage = 0;

    private PagerSlidingTabStrip tabStrip;
    /**
     * Stays null until showCategories runs after a successful category request.
     */
    private FragmentStatePagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void initTitle() {
        setTitleLayout("摄影服务");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_photography);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void afterInit() {
        PhotographyMarketListRequest keyValueRequest = new PhotographyMarketListRequest();
        keyValueRequest.setCallback(new BaseCallback<Group<KeyValue>>() {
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
            public void onError(int rCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(Group<KeyValue> group) {
                // The pager, adapter and tab strip are all set up only here, inside the success
                // path.
                showCategories(group);
            }
        });
        keyValueRequest.send(this);
    }

    private void showCategories(Group<KeyValue> group) {
        List<KeyValue> list = group.getList();

        List<Fragment> fragments = new ArrayList<Fragment>();
        // titles and fragments are filled in the same loop, so titles[i] labels fragments.get(i).
        // For example, categories (a,"A") and (b,"B") give tab "A" for district a and tab "B" for
        // district b.
        String[] titles = new String[list.size()];
        for (int i=0;i<list.size();i++) {
            KeyValue keyValue = list.get(i);
            titles[i] = keyValue.getName();
            fragments.add(PhotographyListFragment.newInstance(keyValue.getKey()));
        }

        // 实例化ViewPagerAdapter
        pagerAdapter = new FragmentStatePagerAdapter(getFragmentManager(), fragments, titles);
        // This listener is empty. The selected position reaches the adapter through the tab strip
        // listener below.
        pagerAdapter.setPageListener(new FragmentStatePagerAdapter.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });

        // 实例化ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Opens on the first category, which matches the starting value of currentPage.
        viewPager.setCurrentItem(0);

        // 实例化TabStrip
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPage is stored before the adapter is told, so onActivityResult later
                // looks up this same page.
                currentPage = position;
                pagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // pagerAdapter is null until the categories load, so a result arriving before that has no
        // page to go to.
        super.onActivityResult(requestCode, resultCode, data);
        // 将事件传递给当前页的Fragment
        if (pagerAdapter != null) {
            // Picks the fragment at the index last reported by the tab strip and hands it the
            // unchanged request code, result code and data.
            Fragment currentFragment = pagerAdapter.getFragments().get(currentPage);
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
