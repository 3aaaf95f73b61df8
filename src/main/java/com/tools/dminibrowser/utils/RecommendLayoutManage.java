/*
 * Adds no behaviour to MostVisitLayoutManage. It only takes a HomeRecommendAdapter as the adapter
 * argument.
 */
package com.tools.dminibrowser.utils;

import android.content.Context;

import com.tools.dminibrowser.adapter.HomeRecommendAdapter;

/** The home sites' grid: all rows shown, the page around it scrolls. */
public class RecommendLayoutManage extends MostVisitLayoutManage {

    public RecommendLayoutManage(HomeRecommendAdapter adapter, Context context, int spanCount) {
        super(adapter, context, spanCount);
    }
}
