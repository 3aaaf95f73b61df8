/*
 * Binds each row of a bookmarks cursor, read through its title and url columns, to a holder with a
 * title view, a url view and a more view. The row tap and the more tap are routed to one optional
 * listener. The cursor and context come from RecyclerCursorAdapter.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.cursoradapter.RecyclerCursorAdapter;

/**
 * The rows of the bookmarks cursor: title and url; a tap opens the bookmark, the "more" button
 * opens its menu.
 */
public class BookmarksAdapter extends RecyclerCursorAdapter<BookmarksAdapter.BookmarkHolder> {

    public interface OnBookmarkItemClickListener {
        void onBookmarkItemClick(String url);

        void onBookmarkMoreClick(String url, String title, View view);
    }

    private OnBookmarkItemClickListener listener;

    public BookmarksAdapter(Context context, Cursor cursor, int flags) {
        // Only the context and cursor reach the superclass.
        super(context, cursor);
    }

    public void setOnBookmarkItemClickListener(OnBookmarkItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BookmarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkHolder(LayoutInflater.from(context).inflate(R.layout.item_bookmark, parent, false));
    }

    @Override
    public void onBindViewHolder(BookmarkHolder holder, int position) {
        // The shared cursor is moved to the row before any read, so every bind must position it
        // first.
        cursor.moveToPosition(position);
        // Columns are looked up by name on each bind, and getColumnIndex gives -1 when a column is
        // missing.
        final String title = cursor.getString(cursor.getColumnIndex("title"));
        final String url = cursor.getString(cursor.getColumnIndex("url"));
        holder.titleView.setText(title);
        holder.urlView.setText(url);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and url were copied at bind time, so a tap reports this row even after
                // the cursor has moved on.
                if (listener != null) listener.onBookmarkItemClick(url);
            }
        });
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more view itself is passed on as the anchor for the menu.
                if (listener != null) listener.onBookmarkMoreClick(url, title, v);
            }
        });
    }

    static class BookmarkHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView urlView;
        View moreView;

        BookmarkHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            urlView = itemView.findViewById(R.id.tv_url);
            moreView = itemView.findViewById(R.id.tv_more);
        }
    }
}
