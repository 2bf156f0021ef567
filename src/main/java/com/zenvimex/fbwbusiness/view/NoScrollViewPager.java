/*
 * Gates ViewPager's touch handling on a single flag that starts as true.
 */
package com.zenvimex.fbwbusiness.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping setPagingEnabled(false) turns off; pages still change in code.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off, touches are neither handled nor intercepted, so they reach the
        // children, while setCurrentItem still switches pages.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The flag is checked first, so super is not called at all while paging is off.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
