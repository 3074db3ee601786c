package com.qualedex.component.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are framework fragments, supplied by getItem. A page's fragment is
 * added to the pager (which needs an id) when the page is first needed, detached when the page
 * is dropped and attached again when it comes back, so each fragment is created only once.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * The fragment shown as the page at this position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The tag joins the pager's id and the position. A fragment the manager still holds for
        // this page, including one restored with the activity, is found again by it.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            // getItem is called only when no fragment has this tag yet.
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        transaction.commit();
        // Runs at once so the page's view exists when the pager lays its pages out.
        fragmentManager.executePendingTransactions();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detach destroys the fragment's view but keeps the fragment and its tag in the manager,
        // ready to be attached again.
        fragmentManager.beginTransaction().detach((Fragment) object).commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The fragment's view is null until the fragment has created it.
        return ((Fragment) object).getView() == view;
    }
}
