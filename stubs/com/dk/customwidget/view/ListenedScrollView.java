package com.dk.customwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Stand-in for com.dk.customwidget.view.ListenedScrollView (the maker's own widget library, not
 * published): a ScrollView that reports its scrolling to an OnScrollListener: every scroll
 * change, reaching the bottom, and the scroll state (idle, touch scroll, fling).
 */
public class ListenedScrollView extends ScrollView {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    private static final int IDLE_CHECK_DELAY = 50;

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onBottomArrived();

        void onScrollStateChanged(ListenedScrollView scrollView, int scrollState);
    }

    private OnScrollListener onScrollListener;
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean touching;
    private int lastCheckedY;

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == lastCheckedY) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                lastCheckedY = getScrollY();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public ListenedScrollView(Context context) {
        super(context);
    }

    public ListenedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        if (touching) {
            setScrollState(SCROLL_STATE_TOUCH_SCROLL);
        }
        onScrollListener.onScrollChanged(l, t, oldl, oldt);
        if (t != oldt && getChildCount() > 0
                && t + getHeight() >= getChildAt(0).getBottom() + getPaddingBottom()) {
            onScrollListener.onBottomArrived();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            removeCallbacks(idleCheck);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                setScrollState(SCROLL_STATE_FLING);
                lastCheckedY = getScrollY();
                postDelayed(idleCheck, IDLE_CHECK_DELAY);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, state);
            }
        }
    }
}
