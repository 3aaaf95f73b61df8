/*
 * Feeds SearchSuggestItem rows to a RecyclerView, each row showing its title and url, and reports
 * a tap on a row to OnHistoryItemClickListener with that row's url. Callers set the listener and
 * hand in items through setData. setData only swaps the list and does not itself tell the
 * RecyclerView to redraw. The nested Holder inflates item_search_history and binds text and click,
 * and it is public so that other adapters can build the same rows.
 */
package lib.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.SearchSuggestItem;

import java.util.ArrayList;
import java.util.List;

/** The search overlay's suggestion rows (title and address); a tap hands on the row's address. */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    public interface OnHistoryItemClickListener {
        void onHistoryItemClick(String text);
    }

    private final Context context;
    /**
     * Never null: it starts empty and setData turns null into an empty list, so getItemCount can
     * call size() without a check.
     */
    private List<SearchSuggestItem> items = new ArrayList<>();
    /**
     * May stay null; taps are then ignored.
     */
    private OnHistoryItemClickListener listener;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<SearchSuggestItem> items) {
        // The given list is kept, not copied, so later changes the caller makes to it show up
        // here.
        this.items = items == null ? new ArrayList<SearchSuggestItem>() : items;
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
    public void onBindViewHolder(Holder holder, int position) {
        // final so the click listener below can capture this row's item; the url handed on comes
        // from this item, not from a position looked up at tap time.
        final SearchSuggestItem item = items.get(position);
        holder.bind(item.getTitle(), item.getUrl(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives taps.
                if (listener != null) listener.onHistoryItemClick(item.getUrl());
            }
        });
    }

    /** A title and address row: these rows and MostVisitAdapter's. */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView url;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_history_title);
            url = itemView.findViewById(R.id.tv_history_url);
        }

        public static Holder create(Context context, ViewGroup parent) {
            // attachToRoot is false because the RecyclerView adds the row itself; the parent only
            // supplies layout params.
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false));
        }

        public void bind(String title, String url, View.OnClickListener click) {
            this.title.setText(title);
            this.url.setText(url);
            // Holders are recycled, so each bind replaces the click listener left from the row's
            // previous item.
            itemView.setOnClickListener(click);
        }
    }
}
