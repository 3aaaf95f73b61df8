/*
 * Binds rows of the cursor kept in RecyclerCursorAdapter to title-and-URL rows and gives the
 * sticky-header machinery one header id per row. getHeaderId and onBindHeaderViewHolder both reach
 * the row's "date" column through getDate, and onBindViewHolder reads the same cursor. Each of
 * these calls moves that one shared cursor to its own position first, so no code may rely on where
 * an earlier call left it. Rows and headers share one holder type. Taps and long presses go to the
 * single listener set through setOnHistoryItemClickListener.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.cursoradapter.RecyclerCursorAdapter;
import com.tools.dminibrowser.ui.views.recyclerview_sticky.StickyRecyclerHeadersAdapter;

import java.util.Calendar;

/**
 * The rows of the history cursor, grouped by the day of their visit under a header ("Today",
 * "Yesterday", a date). A tap opens the page, a long press offers to delete it.
 */
public class HistoryAdapter extends RecyclerCursorAdapter<HistoryAdapter.HistoryHolder>
        implements StickyRecyclerHeadersAdapter<HistoryAdapter.HistoryHolder> {

    public interface OnHistoryItemClickListener {
        void onHistoryItemClick(String url);

        void onHistoryItemLongClick(String url, View view);
    }

    private OnHistoryItemClickListener listener;

    public HistoryAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor);
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the shared cursor to the row and reads "date" as a long. getHeaderId and DateUtils
     * both treat that value as epoch milliseconds.
     */
    private long getDate(int position) {
        cursor.moveToPosition(position);
        return cursor.getLong(cursor.getColumnIndex("date"));
    }

    /** The start of the visit's day. */
    @Override
    public long getHeaderId(int position) {
        // Truncates the visit time to midnight in the device's default time zone, so every visit
        // on one day yields the same id. Example: visits at 09:15 and 22:40 on the same day both
        // become that day's 00:00:00.000 and share one header.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(getDate(position));
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    @Override
    public HistoryHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HistoryHolder(LayoutInflater.from(context).inflate(R.layout.item_history_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HistoryHolder holder, int position) {
        // The label comes from the row's own time rather than the id from getHeaderId. With a
        // whole day as the minimum resolution, both give the same label.
        holder.titleView.setText(DateUtils.getRelativeTimeSpanString(getDate(position),
                System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        cursor.moveToPosition(position);
        holder.titleView.setText(cursor.getString(cursor.getColumnIndex("title")));
        // Kept in a final local so the listeners capture this row's URL. By click time the cursor
        // has moved on to other rows.
        final String url = cursor.getString(cursor.getColumnIndex("url"));
        holder.urlView.setText(url);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onHistoryItemClick(url);
            }
        });
        // Returning true consumes the long press even with no listener set, so no ordinary click
        // follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onHistoryItemLongClick(url, v);
                return true;
            }
        });
    }

    /**
     * One holder for both rows and headers. The header binding only sets titleView.
     */
    static class HistoryHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView urlView;

        HistoryHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            urlView = itemView.findViewById(R.id.tv_url);
        }
    }
}
