/*
 * Reserves one pixel to the right of and below every cell, and paints those strips with the
 * divider colour. Both the last column and the last row get them too.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;

/**
 * One-pixel lines between the cells of a grid: each cell gets a line on its right and below it.
 * The orientation is the grid's scrolling direction; the lines are the same for both.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * The size is in pixels, not dp, so the lines stay one pixel thick on any screen density.
     */
    private final int size = 1;

    public GridDividerItemDecoration(Context context, int orientation) {
        paint.setColor(ContextCompat.getColor(context, R.color.grid_divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset makes room for exactly the strips that onDraw paints.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The vertical line runs one pixel past the bottom, so it fills the corner where it
            // meets the horizontal line under the cell.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
