/*
 * The constructor sets the bar's width once from the screen width and the page count. The page
 * callbacks then move the bar with setTranslationX in units of that width.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the indicator bar under a pager's tabs: the bar is one page's share of the screen's width
 * and follows the pages as they scroll.
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {

    private final View indicator;
    private final int width;

    public ViewPagerIndicator(Context context, ViewPager viewPager, View indicator) {
        this.indicator = indicator;
        // Precondition: the pager's adapter must already be set and must have at least one page.
        // Example: 1080 px across 4 pages makes the bar 270 px wide.
        width = context.getResources().getDisplayMetrics().widthPixels / viewPager.getAdapter().getCount();
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        params.width = width;
        indicator.setLayoutParams(params);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 to 1 between pages, so the bar glides. Example: position 1 at
        // offset 0.5 gives 1.5 × 270 = 405 px.
        indicator.setTranslationX((position + positionOffset) * width);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.setTranslationX(position * width);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
