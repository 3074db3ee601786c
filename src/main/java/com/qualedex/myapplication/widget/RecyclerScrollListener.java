package com.qualedex.myapplication.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Reports a scroll distance kept between 0 and threshold, for effects that follow scrolling such
 * as a fading toolbar.
 */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    private int scrolledDistance = 0;

    private int threshold;

    private boolean scrollTracking = true;

    public RecyclerScrollListener(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        //Returns the adapter position of the first visible view.
        // This position does not include adapter changes that were dispatched after the last layout pass.

        //Return value  Returns -1 if nothing is visible
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Needs a LinearLayoutManager. While the first item is still in view, downward scrolling
        // is ignored, so nothing builds up near the top.
        int position = manager.findFirstVisibleItemPosition();
        if (position < 1 && dy > 0)
            return;

        // Clamped before reporting, because the previous step may have added a delta that
        // overshot: at threshold 200, distance 190 plus dy 30 gives 220, which is reported as 200.
        clampScrolledDistance();
        onScrolledBy(scrolledDistance);

        //如果滑动超出了阈值就不再统计，防止往回滑动时滑动距离过大
        if (scrolledDistance < threshold && dy > 0 || scrolledDistance > 0 && dy < 0)
            scrolledDistance += dy;
    }


    private void clampScrolledDistance() {
        if (scrolledDistance > threshold)
            scrolledDistance = threshold;
        else if (scrolledDistance < 0)
            scrolledDistance = 0;
    }

    public abstract void onScrollStarted();

    public abstract void onScrolledBy(int distance);
}
