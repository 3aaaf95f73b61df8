package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;

/** The search screen's history rows (title and URL) from the loader's cursor; a tap searches the URL again. */
public class SearchCursorAdapter extends RecyclerView.Adapter<SearchCursorAdapter.ViewHolder> {
    private final Context context;
    private Cursor cursor;
    private OnHistoryItemClickListener listener;

    public interface OnHistoryItemClickListener {
        void onHistoryItemClick(String query);
    }

    public SearchCursorAdapter(Context context, Cursor cursor, int flags) {
        this.context = context;
        this.cursor = cursor;
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the new cursor; the loader keeps and closes the old one. */
    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        cursor.moveToPosition(position);
        final String url = cursor.getString(cursor.getColumnIndex("url"));
        holder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
        holder.url.setText(url);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onHistoryItemClick(url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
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
