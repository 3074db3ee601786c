/*
 * Shows a fixed list of framework Fragments in a ViewPager by putting each fragment's root view
 * straight into the pager container. The same object also serves as the pager's page-change
 * listener. instantiateItem adds a fragment to the FragmentManager once, with no container id, and
 * then attaches its view; destroyItem only detaches that view, so the fragment stays added.
 * onPageSelected pauses the old page's fragment, resumes the new one, records currentPosition and
 * passes events to an optional PageChangeListener. These callbacks run only if the adapter is also
 * registered with the ViewPager as its OnPageChangeListener.
 */
package com.qualedex.myapplication.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentStatePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Index of the page last reported as selected. It starts at 0, so the first selection pauses
     * fragment 0.
     */
    private int currentPosition = 0;
    private List<Fragment> fragments;

    private FragmentManager fragmentManager;
    private PageChangeListener pageListener;
    private String[] titles;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager,
                                     List<Fragment> fragments, String[] titles) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed from the container. The fragment stays in the FragmentManager,
        // so a later instantiateItem skips the transaction and reattaches the same view.
        container.removeView(fragments.get(position).getView());
    }

    public List<Fragment> getFragments() {
        return fragments;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);

        if (!fragment.isAdded()) {
            FragmentTransaction t = fragmentManager.beginTransaction();
            // The fragment is added with no container id and tagged with its class's simple name,
            // so fragments of the same class get the same tag.
            t.add(fragment, fragment.getClass().getSimpleName());
            t.commit();

            // commit only schedules the transaction. executePendingTransactions runs it now, so
            // the fragment has created its view before getView() is read below.
            fragmentManager.executePendingTransactions();
        }
        // A view that still has a parent is already in the container, and ViewGroup.addView throws
        // IllegalStateException for a view with a parent. The returned view is the key that
        // isViewFromObject compares.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }

    public void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        fragments.get(currentPosition).onPause(); // 调用切换前Fargment的onPause()
        // The new page's fragment may not have been added yet if its page was never instantiated,
        // so onResume is called only once isAdded is true.
        if (fragments.get(position).isAdded()) {
            fragments.get(position).onResume(); // 调用切换后Fargment的onResume()
        }
        currentPosition = position;

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap by modulo. With 2 titles and 3 pages, position 2 shows titles[0]. An empty
        // array makes the modulo throw ArithmeticException.
        return titles[position % titles.length];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the fragment's view itself as the page key, so identity
        // comparison is enough.
        return view == object;
    }

    /**
     * A concrete class with empty callbacks, so a caller overrides only the events it needs.
     */
    public static class PageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int position) {

        }

        public void onPageScrollStateChanged(int state) {

        }
    }
}
