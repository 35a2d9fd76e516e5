/*
 * Adds a switch to ViewPager: when the switch is off, it skips ViewPager's touch handling, so
 * swipes do not turn pages.
 */
package com.dk.qingdaobus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动翻页的 ViewPager（setCurrentItem 仍可切换页面）
 */
public class MyViewPager extends ViewPager {
    private boolean scrollable = true;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, the method returns false without calling super, so touches pass
        // on to the children and no drag starts.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here also stops a drag that has already started from moving the pages.
        return scrollable && super.onTouchEvent(ev);
    }
}
