/*
 * Extends ViewPager and passes the XML constructor through unchanged, adding no behaviour of its
 * own.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of the home page's news categories. */
public class NewsViewPager extends ViewPager {

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
