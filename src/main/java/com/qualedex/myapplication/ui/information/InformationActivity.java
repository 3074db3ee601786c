/*
 * Shows information articles in tabs, one tab per category fetched from the server. afterInit
 * sends the category list request, and on success showCategories builds one
 * InformationListFragment per category from its key. It then puts those pages into a ViewPager
 * through the pager adapter and binds the tab strip to the pager. The tab strip's selection
 * listener records the selected index in currentPosition, and onActivityResult uses that index to
 * pass results to the page on screen. Until the category request succeeds, no pager adapter
 * exists.
 */
package com.qualedex.myapplication.ui.information;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.qualedex.component.widget.PagerSlidingTabStrip;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.InformationCategoryListRequest;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.model.InformationCategory;
import com.qualedex.myapplication.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends BaseActivity {

    /**
     * Created only once the categories arrive and null before then, which is why onActivityResult
     * checks it.
     */
    private FragmentStatePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Index of the selected tab, updated by the tab strip listener; it starts at 0 to match
     * setCurrentItem(0) in showCategories.
     */
    private int currentPosition = 0;

    @Override
    protected void initTitle() {
        setTitleLayout("资讯");
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        // showCategories later looks up the viewPager and indicator ids in this layout, so both
        // must exist in it.
        setContentView(R.layout.activity_message_manage);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void afterInit() {
        loadCategories();
    }

    /**
     * The loading indicator is shown between onStart and onFinish. On error nothing is built and
     * no pages appear.
     */
    private void loadCategories() {
        InformationCategoryListRequest request = new InformationCategoryListRequest();
        request.setCallback(new BaseCallback<Group<InformationCategory>>() {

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
            public void onError(int errorType, String errorMsg) {
            }

            @Override
            public void onSuccess(Group<InformationCategory> group) {
                showCategories(group);
            }
        });
        request.send(this);
    }

    /**
     * Titles and fragments are filled in the same loop order, so title i labels the page for
     * category i. For example, categories [A, B] give titles [A's name, B's name] and two
     * fragments built from A's key and B's key. An empty list gives an adapter with no pages.
     */
    private void showCategories(Group<InformationCategory> group) {
        List<InformationCategory> categories = group.getList();

        List<Fragment> fragments = new ArrayList<>();
        String[] titles = new String[categories.size()];

        for (int i = 0; i < categories.size(); i++) {
            InformationCategory category = categories.get(i);
            titles[i] = category.getName();
            fragments.add(InformationListFragment.newInstance(category.getKey()));
        }

        pagerAdapter = new FragmentStatePagerAdapter(getFragmentManager(), fragments, titles);
        // The adapter's own page listener does nothing here; selection is tracked through the tab
        // strip listener below instead.
        pagerAdapter.setPageListener(new FragmentStatePagerAdapter.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.indicator);
        // Page selections reach this activity through the tab strip's listener, not through one
        // added directly to the pager.
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps currentPosition in step with the visible page, so onActivityResult reaches
                // the right fragment.
                currentPosition = i;
                pagerAdapter.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pagerAdapter is still null until the categories have loaded, and a result then has no
        // page to go to.
        if (pagerAdapter != null) {
            // Only the fragment of the selected tab receives the result; the other pages are not
            // told.
            Fragment fragment = pagerAdapter.getFragments().get(currentPosition);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
