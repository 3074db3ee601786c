package com.qualedex.component.widget.observable;

/**
 * Callbacks of a scrollable view that reports its scrolling and the touches driving it.
 */
public interface ScrollListener {

    /**
     * @param scrollY    current scroll position
     * @param firstScroll true for the first change after the finger went down
     * @param dragging   true while the finger is down
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * The finger went down.
     */
    void onDownMotionEvent();

    /**
     * The finger went up or the touch was cancelled; direction is that of the last scroll.
     */
    void onUpOrCancelMotionEvent(ScrollDirection direction);
}
