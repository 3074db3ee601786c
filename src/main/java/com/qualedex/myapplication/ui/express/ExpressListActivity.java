/*
 * Loads the express company list once, then builds one ExpressListFragment tab per company plus a
 * leading all-companies tab, bound to a ViewPager and a PagerSlidingTabStrip. The pager and
 * adapter only exist after that request succeeds, so code touching them must allow for null before
 * then. currentPage follows tab selection and decides which fragment receives onActivityResult.
 */
package com.qualedex.myapplication.ui.express;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.qualedex.component.widget.PagerSlidingTabStrip;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.model.Express;
import com.qualedex.myapplication.model.Group;
import com.qualedex.myapplication.request.ExpressListRequest;
import com.qualedex.myapplication.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ExpressListActivity extends BaseActivity {

    private ViewPager viewPager;
    private FragmentStatePagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;

    private int currentPage = 0;

    @Override
    protected void initTitle() {
        setTitleLayout("快递公司");
    }

    @Override
    protected void initView() {
        // The layout supplies the viewPager and indicator views that are looked up after the
        // company list arrives.
        setContentView(R.layout.activity_photography);
    }

    @Override
    protected void afterInit() {
        // The tabs depend on this response; a loading indicator spans the request, and on error
        // only a toast appears and no pager is built.
        ExpressListRequest request = new ExpressListRequest();
        request.setCallback(new BaseCallback<Group<Express>>() {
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
            public void onError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(Group<Express> group) {
                showExpressTabs(group);
            }
        });
        request.send(this);
    }

    private void showExpressTabs(Group<Express> group) {
        List<Express> items = group.getList();

        // The first tab lists all express companies
        Express express = new Express();
        express.setTitle("全部快递");
        // Inserting at index 0 shifts every company right by one, so three companies give four
        // tabs; the inserted entry sets only a title.
        items.add(0, express);

        int size = items.size();
        List<Fragment> fragments = new ArrayList<>();
        String[] titles = new String[size];
        for (int i = 0; i < size; i++) {
            Express item = items.get(i);
            titles[i] = item.getTitle();
            // Titles and fragments are filled in the same loop, keeping index i aligned in both
            // for the adapter.
            fragments.add(ExpressListFragment.newInstance(item.getId()));
        }

        pagerAdapter = new FragmentStatePagerAdapter(getFragmentManager(), fragments, titles);
        pagerAdapter.setPageListener(new FragmentStatePagerAdapter.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        // The selection listener is registered on the tab strip rather than directly on the pager.
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the position for onActivityResult and tells the adapter which page is
                // now selected.
                currentPage = position;
                pagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pagerAdapter is still null until the company list has loaded
        if (pagerAdapter != null) {
            pagerAdapter.getFragments().get(currentPage).onActivityResult(requestCode, resultCode, data);
        }
    }
}
