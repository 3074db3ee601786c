/*
 * Extends ScrollView to report scrolling to ScrollListener callbacks and to hand a drag over to
 * the nearest enclosing TouchScrollLayout. A finger down, seen in onInterceptTouchEvent, resets
 * the per-gesture flags and notifies listeners, and onScrollChanged tracks position and direction.
 * onTouchEvent watches moves; at the top or bottom edge, on the matching page of that layout, it
 * re-sends the gesture to the layout as a new down event. Finger up or cancel clears interception
 * on the layout and reports the last scroll direction. lastScrollY and currentScrollY survive
 * state save and restore.
 */
package com.qualedex.myapplication.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.qualedex.component.widget.observable.ScrollDirection;
import com.qualedex.component.widget.observable.ScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听手指拖动ScrollView滚动的滚动输出
 */
public class TouchObservableScrollView extends ScrollView {

    /**
     * Single listener set by setScrollViewCallbacks; it is notified before every listener in
     * callbackList.
     */
    private ScrollListener callbacks;
    /**
     * Created on the first addCallbacks call, so null means no list listeners; duplicates are kept
     * and notified once per entry.
     */
    private List<ScrollListener> callbackList;
    private int lastScrollY;
    private ScrollDirection scrollDirection;
    private boolean touchDown;//手指按下
    private boolean scrolledSinceDown;//滚动
    private boolean scrollStarted;//滚动开始

    /**
     * Raw screen Y of the previous touch event, used to get each move's deltaY; raw coordinates do
     * not shift when this view scrolls.
     */
    private int lastTouchY;
    private int currentScrollY;
    /**
     * 手势拦截
     */
    private ViewGroup interceptionView;
    /**
     * Set once the layout has taken the gesture, so later moves in the same gesture are not handed
     * off again; cleared on up or cancel.
     */
    private boolean interceptDispatched;//是否拦截分发

    public TouchObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchObservableScrollView(Context context) {
        super(context);
    }

    //恢复状态
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the SavedState built by onSaveInstanceState; the cast fails for any
        // other Parcelable.
        final SavedState ss = (SavedState) state;
        lastScrollY = ss.lastScrollY;
        currentScrollY = ss.currentScrollY;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    // 保存自身状态
    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        ss.lastScrollY = lastScrollY;
        ss.currentScrollY = currentScrollY;
        return ss;
    }


    /**
     * currentScrollY always follows the scroll, for the hand-off's bottom check; the rest of the
     * tracking is skipped while no listener is registered, so scrollDirection updates only when
     * someone listens.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        currentScrollY = t;

        if (hasNoCallbacks()) {
            return;
        }

        // start is true only for the first scroll change after a finger down, because
        // scrollStarted is cleared right after this call.
        notifyScrollChanged(t, scrollStarted, touchDown);

        if (scrollStarted) {
            scrollStarted = false;
        }

        // UP means the scroll offset grew and DOWN that it shrank; an unchanged offset keeps the
        // previous direction, which stays null until a change is seen.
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
                // Handled here because onInterceptTouchEvent sees the down even when a child ends
                // up consuming it and onTouchEvent never gets it.
                scrollStarted = true;
                scrolledSinceDown = false;
                notifyDownMotionEvent();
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
                // Reports the direction of the last tracked scroll change, which may be null if
                // none was tracked yet.
                notifyDirectionChanged(scrollDirection);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive deltaY means the finger moved down the screen; for example, raw Y 300
                // then 320 gives +20.
                int deltaY = curTouchY - lastTouchY;
                lastTouchY = curTouchY;

                //初始化
                ViewGroup intercept = interceptionView;
                // Unless a view was given through setTouchInterceptionViewGroup, the first move
                // walks up the parents to the first TouchScrollLayout and caches it.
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
                //拦截规则
                boolean dispatch = false;
                int index = getTouchScreenIndex();
                // Hand-off has two cases. One is being at the top while the finger moves down and
                // the layout shows page 1. The other is being at the bottom while the finger moves
                // up on page 0; bottom means content height is not more than view height plus
                // scroll. For example, content 2000, view 800 and scroll 1200 counts as the
                // bottom.
                if ((getScrollY() <= 0 && deltaY > 0 && index == 1)
                        || ((getChildAt(0).getMeasuredHeight() <= getHeight() + getCurrentScrollY()) && deltaY < 0 && index == 0)) {
                    dispatch = true;
                }
                //是否拦截
                if (dispatch) {
                    // No hand-off once this view has scrolled during the gesture;
                    // scrolledSinceDown is only set when a listener is registered, since
                    // onScrollChanged returns early otherwise.
                    if (scrolledSinceDown) {
                        return false;
                    }
                    if (interceptDispatched) {
                        return false;
                    }
                    //Calculate event offset
                    float offsetX = 0, offsetY = 0;
                    // Sums each view's position minus its scroll from here up to the layout,
                    // turning local coordinates into the layout's; for example, tops of 100 and 50
                    // with no scroll give offsetY 150.
                    for (View v = this; v != null && v != intercept; v = (View) v.getParent()) {
                        offsetX += v.getLeft() - v.getScrollX();
                        offsetY += v.getTop() - v.getScrollY();
                    }
                    // Offset event coordinates and have the viewgroup recheck for onInterceptTouchEvent(MotionEvent)
                    final MotionEvent cancelEvent = MotionEvent.obtainNoHistory(ev);
                    cancelEvent.offsetLocation(offsetX, offsetY);
                    // The layout is told it is intercepting before being asked; up or cancel tells
                    // it to stop again.
                    setTouchInterception(true);
                    if (intercept.onInterceptTouchEvent(cancelEvent)) {
                        interceptDispatched = true;
                        final ViewGroup scrollParent = intercept;
                        // The copy goes out as a new down so the layout starts its own gesture
                        // from here. Posting delays it until the current event finishes
                        // dispatching, and returning false leaves this move unconsumed.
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
     * Replaces only the single listener; listeners from addCallbacks stay.
     */
    public void setScrollViewCallbacks(ScrollListener listener) {
        callbacks = listener;
    }

    /**
     * 增加回调
     */
    public void addCallbacks(ScrollListener listener) {
        if (callbackList == null) {
            callbackList = new ArrayList<>();
        }
        callbackList.add(listener);
    }

    public void setTouchInterceptionViewGroup(ViewGroup view) {
        interceptionView = view;
    }

    private void setTouchInterception(boolean interception) {
        if (interceptionView != null) {
            ((TouchScrollLayout) interceptionView).setOnScrollIntercepted(interception);
        }
    }

    /**
     * 获取当前页面
     */
    private int getTouchScreenIndex() {
        if (interceptionView != null) {
            return ((TouchScrollLayout) interceptionView).getCurScreen();
        }
        // Page 0 is assumed while no layout is known.
        return 0;
    }

    /**
     * Last scrollY recorded by onScrollChanged.
     */
    public int getCurrentScrollY() {
        return currentScrollY;
    }


    /**
     * 在onInterceptTouchEvent()中调用，手指按下时调用
     */
    private void notifyDownMotionEvent() {
        if (callbacks != null) {
            callbacks.onDownMotionEvent();
        }
        if (callbackList != null) {
            for (int i = 0; i < callbackList.size(); i++) {
                callbackList.get(i).onDownMotionEvent();
            }
        }
    }

    /**
     * 在onScrollChanged()中调用
     */
    private void notifyScrollChanged(int t, boolean start, boolean dragging) {
        if (callbacks != null) {
            callbacks.onScrollChanged(t, start, dragging);
        }
        if (callbackList != null) {
            for (int i = 0; i < callbackList.size(); i++) {
                callbackList.get(i).onScrollChanged(t, start, dragging);
            }
        }
    }

    /**
     * 在onTouchEvent()中调用，手指抬起或取消时调用
     */
    private void notifyDirectionChanged(ScrollDirection scrollDirection) {
        if (callbacks != null) {
            callbacks.onUpOrCancelMotionEvent(scrollDirection);
        }
        if (callbackList != null) {
            for (int i = 0; i < callbackList.size(); i++) {
                callbackList.get(i).onUpOrCancelMotionEvent(scrollDirection);
            }
        }
    }

    /**
     * True when the single listener is null and no list was ever created.
     */
    private boolean hasNoCallbacks() {
        return callbacks == null && callbackList == null;
    }

    /**
     * Carries the two scroll values across save and restore; TouchRecyclerView saves through this
     * class as well.
     */
    static class SavedState extends BaseSavedState {
        int currentScrollY;
        int lastScrollY;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads in the same order writeToParcel writes, lastScrollY then currentScrollY;
            // changing one order without the other swaps the values.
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
