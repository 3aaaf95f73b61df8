package com.tools.dminibrowser.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tools.dminibrowser.adapter.HomeRecommendAdapter;

/** The home sites' grid: all rows shown, the page around it scrolls. */
public class RecommendLayoutManage extends GridLayoutManager {

    public RecommendLayoutManage(HomeRecommendAdapter adapter, Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
