package app.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.BookmarkHistoryItem;

import java.util.ArrayList;
import java.util.List;

/** The home page's most visited pages (title and address); a tap opens the page. */
public class MostVisitAdapter extends RecyclerView.Adapter<MostVisitAdapter.Holder> {

    public interface OnMostVisitHistoryClickListener {
        void onMostVisitItemClick(int position, String name, String url);
    }

    private final Context context;
    private List<BookmarkHistoryItem> items;
    private OnMostVisitHistoryClickListener listener;

    public MostVisitAdapter(Context context, List<BookmarkHistoryItem> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<BookmarkHistoryItem>() : items;
    }

    public void setOnMostVisitHistoryClickListener(OnMostVisitHistoryClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<BookmarkHistoryItem> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final BookmarkHistoryItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.url.setText(item.getUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMostVisitItemClick(position, item.getTitle(), item.getUrl());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView url;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_history_title);
            url = itemView.findViewById(R.id.tv_history_url);
        }
    }
}
