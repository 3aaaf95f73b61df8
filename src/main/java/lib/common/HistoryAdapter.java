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
    private List<SearchSuggestItem> items = new ArrayList<>();
    private OnHistoryItemClickListener listener;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void setOnHistoryItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<SearchSuggestItem> items) {
        this.items = items == null ? new ArrayList<SearchSuggestItem>() : items;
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
    public void onBindViewHolder(Holder holder, int position) {
        final SearchSuggestItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.url.setText(item.getUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onHistoryItemClick(item.getUrl());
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
