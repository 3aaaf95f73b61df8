/*
 * Passes the constructors through and wraps the intercept check. Returning false when the check
 * throws means the pager does not take the gesture, and the child view keeps the touch events.
 */
package com.tools.dminibrowser.ui.views.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for zoomable images: the pointer index errors a multi-touch gesture can raise while
 * the pager intercepts it are dropped instead of crashing.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
