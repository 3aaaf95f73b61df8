/*
 * Binds the most visited history items to rows built by HistoryAdapter.Holder and forwards taps to
 * one listener. The list starts as the one passed in, or as an empty list for null, and setData
 * swaps in a copy and redraws every row.
 */
package app.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.model.BookmarkHistoryItem;

import java.util.ArrayList;
import java.util.List;

import lib.common.HistoryAdapter.Holder;

/** The home page's most visited pages (title and address); a tap opens the page. */
public class MostVisitAdapter extends RecyclerView.Adapter<Holder> {

    public interface OnMostVisitHistoryClickListener {
        void onMostVisitItemClick(int position, String name, String url);
    }

    private final Context context;
    private List<BookmarkHistoryItem> items;
    private OnMostVisitHistoryClickListener listener;

    public MostVisitAdapter(Context context, List<BookmarkHistoryItem> items) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so changes to it show once the
        // adapter is notified.
        this.items = items == null ? new ArrayList<BookmarkHistoryItem>() : items;
    }

    public void setOnMostVisitHistoryClickListener(OnMostVisitHistoryClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<BookmarkHistoryItem> items) {
        // The list is copied here, so later changes to the caller's list do not reach the rows. A
        // null list throws here.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return Holder.create(context, parent);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final BookmarkHistoryItem item = items.get(position);
        holder.bind(item.getTitle(), item.getUrl(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one at bind time. The listener is read at tap time, so it
                // can be set after the rows are bound.
                if (listener != null) listener.onMostVisitItemClick(position, item.getTitle(), item.getUrl());
            }
        });
    }
}
