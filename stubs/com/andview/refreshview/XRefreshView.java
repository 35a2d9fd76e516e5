/*
 * Moves every child with setTranslationY and paints the state text itself in dispatchDraw, where
 * the library puts header and footer views of its own into the layout.
 */
package com.andview.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Stand-in for com.andview.refreshview.XRefreshView (a pull-to-refresh library, not served by a
 * registry): a vertical LinearLayout around the list or scroll content given in the layout.
 * Pulling down while the content is at its top, far enough, calls onRefresh(true); pulling up
 * while it is at its end, or (with auto load more) scrolling to its end, calls onLoadMore(false)
 * when load more is enabled. The content moves with the pull and the state is written in the gap
 * it leaves, until stopRefresh() / stopLoadMore() move it back.
 */
public class XRefreshView extends LinearLayout {

    /**
     * Only these two callbacks are declared; the library's listener also reports the release and
     * the header's movement, which this stub never signals.
     */
    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean autoLoadMore = true;
    private int pinnedTime = 0;
    private int scrollBackDuration = 300;

    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    private final int statusHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    private int dragDirection;
    private float offset;
    private String status = "";
    private ValueAnimator animator;

    private final Runnable scrollBack = () -> animateOffset(0);

    private final ViewTreeObserver.OnScrollChangedListener scrollChanged = () -> {
        if (pullLoadEnable && autoLoadMore && !loading && !refreshing && dragDirection == 0
                && isShown() && reachedEnd()) {
            startLoadMore();
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        statusHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** How long, in ms, the "done" state stays shown after stopRefresh(). */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    /** How long, in ms, the content takes to move back. */
    public void setScrollBackDuration(int scrollBackDuration) {
        this.scrollBackDuration = scrollBackDuration;
    }

    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        status = "刷新完成";
        invalidate();
        postDelayed(scrollBack, pinnedTime);
    }

    public void stopLoadMore() {
        if (!loading) {
            return;
        }
        loading = false;
        animateOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragDirection == 0) {
            return startDrag(ev.getY());
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection != 0 || startDrag(ev.getY())) {
                    float dy = (ev.getY() - downY) / 2;
                    setOffset(dragDirection > 0 ? Math.max(0, dy) : Math.min(0, dy));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    release();
                }
                dragDirection = 0;
                break;
        }
        return true;
    }

    private boolean startDrag(float y) {
        float dy = y - downY;
        if (refreshing || loading || Math.abs(dy) < touchSlop) {
            return false;
        }
        if (dy > 0 && pullRefreshEnable && !canScroll(-1)) {
            dragDirection = 1;
        } else if (dy < 0 && pullLoadEnable && !canScroll(1)) {
            dragDirection = -1;
        } else {
            return false;
        }
        downY = y;
        removeCallbacks(scrollBack);
        if (animator != null) {
            animator.cancel();
        }
        return true;
    }

    private void release() {
        if (dragDirection > 0 && offset >= statusHeight) {
            refreshing = true;
            status = "正在刷新...";
            animateOffset(statusHeight);
            if (listener != null) {
                listener.onRefresh(true);
            }
        } else if (dragDirection < 0 && -offset >= statusHeight) {
            startLoadMore();
        } else {
            animateOffset(0);
        }
    }

    private void startLoadMore() {
        loading = true;
        status = "正在加载...";
        animateOffset(-statusHeight);
        if (listener != null) {
            listener.onLoadMore(false);
        }
    }

    /** Whether some child can scroll in the direction (-1 up, 1 down). */
    private boolean canScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    /** Whether some child has been scrolled down to its end. */
    private boolean reachedEnd() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.canScrollVertically(-1) && !child.canScrollVertically(1)) {
                return true;
            }
        }
        return false;
    }

    private void setOffset(float value) {
        offset = value;
        if (dragDirection > 0) {
            status = offset >= statusHeight ? "松开刷新" : "下拉刷新";
        } else if (dragDirection < 0) {
            status = -offset >= statusHeight ? "松开加载更多" : "上拉加载更多";
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        invalidate();
    }

    private void animateOffset(float to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(scrollBackDuration);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset == 0) {
            return;
        }
        float centerY = offset > 0 ? offset / 2 : getHeight() + offset / 2;
        canvas.drawText(status, getWidth() / 2f, centerY - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChanged);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChanged);
        removeCallbacks(scrollBack);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
