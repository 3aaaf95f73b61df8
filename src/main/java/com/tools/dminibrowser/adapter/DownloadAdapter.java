/*
 * Shows a list of DownloadData rows, each with an icon chosen by file type, its name, its size
 * and, while the file is incomplete, a progress bar. setData or clearData replaces the whole list
 * and redraws every row. Taps, long presses and more taps are forwarded, with the row's current
 * position, to one optional listener.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.DownloadData;

import ads.manager.FileTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the downloads and file lists: type icon, name, size, and a progress bar while the file
 * is still arriving. A tap opens the file, the menu button and a long press open its menus.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadHolder> {

    public interface OnItemActionListener {
        void onItemMenu(int position, DownloadData item, View anchor);

        void onItemClick(int position, DownloadData item);

        void onItemLongClick(int position, DownloadData item, View anchor);
    }

    private final Context context;
    private List<DownloadData> list;
    private OnItemActionListener listener;

    public DownloadAdapter(Context context, List<DownloadData> list) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount always has a list to size.
        this.list = list != null ? list : new ArrayList<DownloadData>();
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public List<DownloadData> getList() {
        return list;
    }

    public void setData(List<DownloadData> data) {
        // The list is kept by reference, not copied. It must not be null, because getItemCount
        // reads its size.
        list = data;
        notifyDataSetChanged();
    }

    /** Drops the rows; the list handed in by setData is left as it is. */
    public void clearData() {
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public DownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadHolder(LayoutInflater.from(context).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(final DownloadHolder holder, int position) {
        final DownloadData item = list.get(position);
        // FileTypeUtils.getFileType must return a value from 0 to 6, the index range of
        // DownloadFileAdapter.TYPE_ICONS, which uses the same type order.
        holder.iconView.setImageResource(DownloadFileAdapter.TYPE_ICONS[FileTypeUtils.getFileType(item.getName())]);
        holder.nameView.setText(item.getName());
        // A file counts as arriving while fewer bytes are written than its total; equal or more
        // bytes count as done.
        boolean arriving = item.getCurrentLength() < item.getTotalLength();
        String size = Formatter.formatFileSize(context, item.getCurrentLength());
        // While the file is arriving, the text is the current size and the total joined by "/";
        // otherwise it is the current size alone.
        holder.sizeView.setText(arriving ? size + "/" + Formatter.formatFileSize(context, item.getTotalLength()) : size);
        holder.progressBar.setVisibility(arriving ? View.VISIBLE : View.GONE);
        // getPercentage is cast to int, so 42.9 shows as 42.
        holder.progressBar.setProgress((int) item.getPercentage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so it follows rows moved since binding,
                // and it is RecyclerView.NO_POSITION once the row is no longer bound. The item
                // passed is the one bound here.
                if (listener != null) listener.onItemClick(holder.getAdapterPosition(), item);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onItemLongClick(holder.getAdapterPosition(), item, v);
                // Returning true consumes the press, so no plain click follows it.
                return true;
            }
        });
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemMenu(holder.getAdapterPosition(), item, v);
            }
        });
    }

    static class DownloadHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView, sizeView, moreView;
        final ProgressBar progressBar;

        DownloadHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            sizeView = view.findViewById(R.id.tv_size);
            progressBar = view.findViewById(R.id.pb_download);
            moreView = view.findViewById(R.id.tv_more);
        }
    }
}
