/*
 * Shows products in three tabs, one ProductManageListFragment for each state 0, 1 and 2, in a
 * ViewPager paired with a radio group. Checking a radio button moves the pager to that page. The
 * pager adapter, registered as the pager's page change listener, reports swipes to the page
 * listener, which checks the matching radio button, so button and page stay in step. Activity
 * results are passed to the fragment at currentPosition.
 */
package com.qualedex.myapplication.ui.manage;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.FragmentStatePagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductManageActivity extends BaseActivity implements BaseFragment.FragmentCallback {

    /**
     * The order matches fragment states 0, 1 and 2 and radio buttons rb_1 to rb_3; index i is the
     * same tab in all four.
     */
    private static final String[] tabTitles = new String[]{"在售商品", "下架商品", "异常商品"};

    private FragmentStatePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private RadioGroup tabGroup;

    /**
     * Index of the page whose fragment receives activity results.
     */
    private int currentPosition = 0;

    @Override
    protected void initParams() {
    }

    @Override
    protected void initTitle() {
        setTitleLayout("产品管理");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_manage);

        List<Fragment> fragments = new ArrayList<>();
        // The argument becomes the "state" filter that this tab's list sends with every product
        // request.
        fragments.add(ProductManageListFragment.newInstance(0));
        fragments.add(ProductManageListFragment.newInstance(1));
        fragments.add(ProductManageListFragment.newInstance(2));
        pagerAdapter = new FragmentStatePagerAdapter(getFragmentManager(), fragments, tabTitles);
        pagerAdapter.setPageListener(new FragmentStatePagerAdapter.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe checks the page's radio button.
                tabGroup.check(tabGroup.getChildAt(position).getId());
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // The adapter itself receives the pager's page changes, which is where the page listener
        // set above is fed from.
        viewPager.addOnPageChangeListener(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabGroup = (RadioGroup) findViewById(R.id.rg);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio button to page; the page listener above links a swipe back to the
                // button.
                switch (checkedId) {
                    // Ids not listed here leave the pager where it is.
                    case R.id.rb_1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_2:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_3:
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment at currentPosition receives the result; the other tabs are not told.
        Fragment fragment = pagerAdapter.getFragments().get(currentPosition);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

}
