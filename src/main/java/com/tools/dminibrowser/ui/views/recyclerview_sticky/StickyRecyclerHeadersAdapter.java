/*
 * Declares the header hooks an adapter needs for StickyRecyclerHeadersDecoration, which calls them
 * by position.
 */
package com.tools.dminibrowser.ui.views.recyclerview_sticky;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall into groups, each under one header: rows with the same header id
 * are one group.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Rows in a run with equal ids form one group. A change of id between neighbours starts a new
     * group.
     */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
