/*
 * Binds the rows of the cursor kept in RecyclerCursorAdapter, reading their "title" and "url"
 * columns, and reports taps to a single listener. The cursor is shared with the base class's
 * getItemCount and is repositioned on every bind. Nothing may rely on its position between calls.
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

/** The search screen's history rows (title and URL) from the loader's cursor; a tap searches the URL again. */
public class SearchCursorAdapter extends RecyclerCursorAdapter<SearchCursorAdapter.ViewHolder> {
    private OnHistoryItemClickListener listener;

    public interface OnHistoryItemClickListener {
        void onHistoryItemClick(String query);
    }

    public SearchCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor);
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Moves the shared cursor before reading. Columns are looked up by name on each bind.
        cursor.moveToPosition(position);
        // A final local, so the click listener keeps this row's URL after the cursor has moved to
        // other rows.
        final String url = cursor.getString(cursor.getColumnIndex("url"));
        holder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
        holder.url.setText(url);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is handed over as the query. With no listener, the tap does nothing.
                if (listener != null) listener.onHistoryItemClick(url);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView url;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_history_title);
            url = view.findViewById(R.id.tv_history_url);
        }
    }
}
