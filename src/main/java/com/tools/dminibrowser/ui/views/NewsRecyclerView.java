/*
 * RecyclerView subclass with only the layout-inflation constructor; it adds no behaviour of its
 * own.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The list of one news category. */
public class NewsRecyclerView extends RecyclerView {

    public NewsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
