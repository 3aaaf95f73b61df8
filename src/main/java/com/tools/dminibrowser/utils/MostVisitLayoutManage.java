/*
 * A GridLayoutManager that refuses vertical scrolling. The adapter argument is not read, and only
 * the context and span count reach the grid.
 */
package com.tools.dminibrowser.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The home page's most visited list: a grid of spanCount columns that does not scroll by itself
 * (the home page scrolls it), so every row of the adapter is laid out.
 */
public class MostVisitLayoutManage extends GridLayoutManager {

    public MostVisitLayoutManage(RecyclerView.Adapter adapter, Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // With false here the grid never scrolls itself, so vertical drags are left to the
        // enclosing scroll.
        return false;
    }
}
