/*
 * Extends RecyclerView to hand a drag over to the nearest enclosing TouchScrollLayout when the
 * list is at its top and the finger pulls down. It keeps the same per-gesture bookkeeping as
 * TouchObservableScrollView. Flags are set on finger down in onInterceptTouchEvent, scroll is
 * tracked in onScrollChanged, and onTouchEvent re-sends the gesture to the layout. It has no
 * listeners and no bottom or page checks. Its saved state reuses
 * TouchObservableScrollView.SavedState.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualedex.component.widget.observable.ScrollDirection;

/**
 * 滚动到顶部下拉时将手势交给外层TouchScrollLayout的RecyclerView
 */
public class TouchRecyclerView extends RecyclerView {

    private int lastScrollY;
    private ScrollDirection scrollDirection;
    private boolean touchDown;//手指按下
    private boolean scrolledSinceDown;//滚动
    private boolean scrollStarted;//滚动开始

    private int lastTouchY;
    private int currentScrollY;
    /**
     * 手势拦截
     */
    private ViewGroup interceptionView;
    /**
     * Blocks a second hand-off within one gesture; reset on up or cancel.
     */
    private boolean interceptDispatched;//是否拦截分发

    public TouchRecyclerView(Context context) {
        super(context);
    }

    public TouchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //恢复状态
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restoring expects the TouchObservableScrollView.SavedState written by
        // onSaveInstanceState; the cast fails for any other state.
        final TouchObservableScrollView.SavedState ss = (TouchObservableScrollView.SavedState) state;
        lastScrollY = ss.lastScrollY;
        currentScrollY = ss.currentScrollY;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    // 保存自身状态
    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final TouchObservableScrollView.SavedState ss = new TouchObservableScrollView.SavedState(superState);
        ss.lastScrollY = lastScrollY;
        ss.currentScrollY = currentScrollY;
        return ss;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Unlike the scroll view, this tracking runs with no listener check, so any scroll change
        // after a down sets scrolledSinceDown.
        currentScrollY = t;

        if (scrollStarted) {
            scrollStarted = false;
        }

        // UP means the offset grew and DOWN that it shrank; an unchanged offset keeps the previous
        // direction.
        if (lastScrollY < t) {
            scrollDirection = ScrollDirection.UP;
        } else if (t < lastScrollY) {
            scrollDirection = ScrollDirection.DOWN;
        }
        lastScrollY = t;
        scrolledSinceDown = true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //手指按下动作
                touchDown = true;
                scrollStarted = true;
                scrolledSinceDown = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int curTouchY = (int) ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = curTouchY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                interceptDispatched = false;
                touchDown = false;
                //取消父布局拦截
                setTouchInterception(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive deltaY means the finger moved down the screen, measured in raw screen
                // coordinates from the previous event.
                int deltaY = curTouchY - lastTouchY;
                lastTouchY = curTouchY;

                //初始化
                ViewGroup intercept = interceptionView;
                // Without a preset view, the first move walks up the parents to the first
                // TouchScrollLayout and caches it.
                if (intercept == null) {
                    intercept = (ViewGroup) getParent();
                    boolean flag = true;
                    while (flag) {
                        if (intercept instanceof TouchScrollLayout) {
                            flag = false;
                        } else {
                            intercept = (ViewGroup) intercept.getParent();
                        }
                    }
                    interceptionView = intercept;
                }

                // Only a pull down (positive deltaY) while the list is at its top is handed over;
                // a gesture that already scrolled the list, or was already handed off, stays here.
                if (isAtTop() && deltaY > 0) {

                    if (scrolledSinceDown) {
                        return false;
                    }
                    if (interceptDispatched) {
                        return false;
                    }
                    //Calculate event offset
                    float offsetX = 0, offsetY = 0;
                    // Converts this view's local coordinates into the layout's by summing each
                    // view's position minus its scroll on the way up.
                    for (View v = this; v != null && v != intercept; v = (View) v.getParent()) {
                        offsetX += v.getLeft() - v.getScrollX();
                        offsetY += v.getTop() - v.getScrollY();
                    }
                    // Offset event coordinates and have the viewgroup recheck for onInterceptTouchEvent(MotionEvent)
                    final MotionEvent cancelEvent = MotionEvent.obtainNoHistory(ev);
                    cancelEvent.offsetLocation(offsetX, offsetY);
                    setTouchInterception(true);
                    if (intercept.onInterceptTouchEvent(cancelEvent)) {
                        interceptDispatched = true;
                        final ViewGroup scrollParent = intercept;
                        // Sent as a new down so the layout starts its own gesture; posting delays
                        // it until the current event has finished dispatching.
                        cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                        //延时拦截
                        this.post(new Runnable() {
                            public void run() {
                                scrollParent.dispatchTouchEvent(cancelEvent);
                            }
                        });
                        return false;
                    } else {
                        return super.onTouchEvent(ev);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A missing or empty adapter counts as the top. Otherwise the first attached child must be at
     * layout position 0 with its decorated top at 0; an item scrolled one pixel up has top -1 and
     * fails.
     */
    private boolean isAtTop() {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            View childView = getChildAt(0);
            return ((getChildLayoutPosition(childView) == 0) && (getLayoutManager().getDecoratedTop(childView) == 0));
        }
        return true;
    }


    /**
     * Does nothing until a move has located the layout or one was set.
     */
    private void setTouchInterception(boolean interception) {
        if (interceptionView != null) {
            ((TouchScrollLayout) interceptionView).setOnScrollIntercepted(interception);
        }
    }


    static class SavedState extends BaseSavedState {
        int currentScrollY;
        int lastScrollY;

        /**
         * Reads lastScrollY before currentScrollY, the same order writeToParcel uses.
         */
        private SavedState(Parcel in) {
            super(in);
            lastScrollY = in.readInt();
            currentScrollY = in.readInt();
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(lastScrollY);
            out.writeInt(currentScrollY);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
