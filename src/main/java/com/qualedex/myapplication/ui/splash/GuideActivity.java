/*
 * Shows a four-page swipeable intro, each page a GuideImageFragment, with a row of dot indicators
 * that follows the selected page. initView sets the adapter and page listener, then builds one dot
 * per adapter page; the listener uses indicatorLayout, which initIndicator assigns right after,
 * before any swipe can happen. The first back press is consumed, and the last page's close button
 * calls finish(), which plays a fade-out to match the fade-in used on entry.
 */
package com.qualedex.myapplication.ui.splash;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualedex.component.widget.FragmentPagerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.base.BaseActivity;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity  {

    /**
     * Its page count also decides how many indicator dots initIndicator creates.
     */
    private PagerAdapter pagerAdapter;
    private LinearLayout indicatorLayout;
    /**
     * Index of the dot currently enabled; starts at 0 to match the first dot that initIndicator
     * enables.
     */
    private int currentPosition = 0;

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_guide);

        pagerAdapter = new GuidePagerAdapter(getFragmentManager());
        ViewPager viewPager = (ViewPager)findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                // Enables the new dot, then disables the old one; for example, swiping from page 0
                // to 1 enables child 1, disables child 0 and stores 1.
                indicatorLayout.getChildAt(position).setEnabled(true);
                indicatorLayout.getChildAt(currentPosition).setEnabled(false);
                currentPosition = position;
            }
        });

        // One dot per page, so the four adapter fragments give four dots.
        initIndicator(pagerAdapter.getCount());

        // Fades this activity in while the outgoing screen plays the "none" animation.
        overridePendingTransition(R.anim.fade_in, R.anim.none);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Every dot uses the same selector drawable, where the enabled state marks the current page.
     * All dots start disabled and only the first is then enabled. With a size of 0, no dots are
     * added and the layout keeps the visibility set in XML.
     */
    private void initIndicator(int imageSize) {
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_indicator);

        if (imageSize > 0) {
            for (int i = 0; i < imageSize; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setPadding(5, 5, 5, 5);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.bg_pager_dot_selector);
                imageView.setEnabled(false);
                indicatorLayout.addView(imageView);
            }
            indicatorLayout.getChildAt(0).setEnabled(true);
        }

        // Visibility is changed only when at least one dot exists.
        if (indicatorLayout.getChildCount() > 0) {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates each page on first request and caches it in a four-slot array. getCount returns the
     * array length, so a new page needs both a larger array and a new case. Positions must stay
     * within 0..3.
     */
    class GuidePagerAdapter extends FragmentPagerAdapter {

        Fragment[] fragments = new Fragment[4];

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = GuideImageFragment.newInstance(position, R.drawable.bg_guide_1, false);
                        break;
                    case 1:
                        fragments[position] = GuideImageFragment.newInstance(position, R.drawable.bg_guide_2, false);
                        break;
                    case 2:
                        fragments[position] = GuideImageFragment.newInstance(position, R.drawable.bg_guide_3, false);
                        break;
                    case 3:
                        // The last page uses the splash background and shows the close button,
                        // which finishes this activity.
                        fragments[position] = GuideImageFragment.newInstance(position, R.drawable.bg_splash, true);
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the fade-out after finishing, mirroring the fade-in in initView.
        overridePendingTransition(R.anim.none, R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the first back press, so the default finish does not happen.
        // Repeated key events fall through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
