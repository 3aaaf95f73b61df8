/*
 * Base for cursor-backed lists. Subclasses read the protected cursor in their bind methods, and
 * the row count comes from this class.
 */
package com.tools.dminibrowser.adapter.cursoradapter;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list over a loader's cursor: one row a cursor row. The loader owns the cursor, so swapping
 * does not close the old one.
 */
public abstract class RecyclerCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    protected Cursor cursor;

    public RecyclerCursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    /**
     * Redraws every row, since no row-level change is known.
     */
    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor counts as zero rows, so getCount is never called on a closed
        // cursor.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }
}
