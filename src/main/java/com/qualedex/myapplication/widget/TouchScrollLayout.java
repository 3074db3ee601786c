/*
 * A ViewGroup that lays its children out one screen apart, horizontally or vertically, and lets
 * the user drag between them, settling on whole screens. onMeasure gives every child exactly the
 * layout's size, and onLayout places child i at i screens along. A drag in onTouchEvent moves the
 * scroll offset directly. On release it calls snapToScreen, which animates with a Scroller that
 * computeScroll steps each frame. curScreen records the settled screen and serves both to restore
 * the offset on relayout and as the base for the release decision.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 分屏滑动布局：每个子View占满一屏，拖动后停在最近的一屏。子View（TouchObservableScrollView、
 * TouchRecyclerView）滚动到边缘时通过 setOnScrollIntercepted 把手势交给它。
 */
public class TouchScrollLayout extends ViewGroup {

    /**
     * Values for setOrientation; any value other than VERTICAL is treated as horizontal.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Scroller scroller;
    private int orientation = HORIZONTAL;
    private int curScreen;
    private boolean scrollIntercepted;
    private float lastMotion;
    private OnScrollToScreenListener onScrollToScreenListener;

    public TouchScrollLayout(Context context) {
        this(context, null);
    }

    public TouchScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public void setOnScrollToScreen(OnScrollToScreenListener listener) {
        this.onScrollToScreenListener = listener;
    }

    /**
     * Set by a child that hands the current gesture over to this layout.
     */
    public void setOnScrollIntercepted(boolean intercepted) {
        this.scrollIntercepted = intercepted;
    }

    public int getCurScreen() {
        return curScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // EXACTLY forces each child to the full size whatever its own layout params, which the
            // one-screen-per-child placement below relies on.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (orientation == VERTICAL) {
                // For example, with height 800, child 2 spans y 1600 to 2400.
                child.layout(0, i * height, width, (i + 1) * height);
            } else {
                child.layout(i * width, 0, (i + 1) * width, height);
            }
        }
        // The scroll offset is reset to curScreen only when the bounds change, so a resize keeps
        // the same screen in view rather than a stale pixel offset.
        if (changed) {
            scrollTo(orientation == VERTICAL ? 0 : curScreen * width, orientation == VERTICAL ? curScreen * height : 0);
        }
    }

    private int screenSize() {
        return orientation == VERTICAL ? getHeight() : getWidth();
    }

    private int scrollPosition() {
        return orientation == VERTICAL ? getScrollY() : getScrollX();
    }

    private float motionPosition(MotionEvent ev) {
        return orientation == VERTICAL ? ev.getY() : ev.getX();
    }

    /**
     * 滑动到指定屏
     */
    public void snapToScreen(int whichScreen) {
        // Clamps to the valid range: -1 becomes 0, and a value past the end becomes the last
        // index; with no children, min gives -1 and max then gives 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * screenSize() - scrollPosition();
        if (orientation == VERTICAL) {
            // The duration in milliseconds equals the distance in pixels, so a 1080-pixel move
            // takes about 1.08 seconds and a zero delta ends at once.
            scroller.startScroll(0, getScrollY(), 0, delta, Math.abs(delta));
        } else {
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        }
        // curScreen and the listener are updated immediately, before the animation has run.
        curScreen = whichScreen;
        invalidate();
        if (onScrollToScreenListener != null) {
            onScrollToScreenListener.onScrollToScreen(whichScreen);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Each step asks for another frame until the Scroller reports it is done.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the rest of the gesture from the child, so the following events
        // arrive in onTouchEvent.
        return scrollIntercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float position = motionPosition(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running snap, so the drag starts from where the content
                // currently is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotion = position;
                break;
            case MotionEvent.ACTION_MOVE:
                // The content scrolls opposite to the finger: moving 30 px toward the start gives
                // delta +30 and scrolls toward the next screen.
                int delta = (int) (lastMotion - position);
                lastMotion = position;
                // Clamped between the first and the last screen, so a drag cannot scroll past
                // either end.
                int target = Math.max(0, Math.min(scrollPosition() + delta, (getChildCount() - 1) * screenSize()));
                if (orientation == VERTICAL) {
                    scrollTo(0, target);
                } else {
                    scrollTo(target, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag over a fifth of the screen moves to the next or previous screen.
                int moved = scrollPosition() - curScreen * screenSize();
                // Worked example with width 1000 and a threshold of 200: moved 250 goes forward,
                // moved -250 goes back, and moved 150 returns to curScreen.
                if (moved > screenSize() / 5) {
                    snapToScreen(curScreen + 1);
                } else if (moved < -screenSize() / 5) {
                    snapToScreen(curScreen - 1);
                } else {
                    snapToScreen(curScreen);
                }
                // Cleared at the end of each gesture, so the next gesture goes to the children
                // unless a child sets the flag again.
                scrollIntercepted = false;
                break;
        }
        // Consumes every event, ACTION_DOWN included, so the layout keeps receiving the rest of
        // any gesture it starts.
        return true;
    }

    public interface OnScrollToScreenListener {
        void onScrollToScreen(int whichScreen);
    }
}
