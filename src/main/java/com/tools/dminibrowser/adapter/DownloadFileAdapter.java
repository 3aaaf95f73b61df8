/*
 * Shows a fixed grid of seven file-type cells whose icon and name come from two parallel arrays
 * indexed by position. Each cell's count text is taken from a list of strings at the same index.
 * The count list can be replaced or cleared without changing the number of cells, and a tap
 * reports the cell's position as the file type.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;

import java.util.List;

/**
 * The file manager's grid: one cell per file type (FileTypeUtils order) with its icon, name and the
 * number of files found; a tap opens that type.
 */
public class DownloadFileAdapter extends RecyclerView.Adapter<DownloadFileAdapter.TypeHolder> {

    public interface OnFileTypeClickListener {
        void onFileTypeClick(int fileType);
    }

    /**
     * Public so that DownloadAdapter can pick icons by type. TYPE_ICONS and TYPE_NAMES must keep
     * the same length and order, because one position indexes both.
     */
    public static final int[] TYPE_ICONS = {R.mipmap.apk, R.mipmap.picture, R.mipmap.video, R.mipmap.doc,
            R.mipmap.rar, R.mipmap.music, R.mipmap.other};
    private static final int[] TYPE_NAMES = {R.string.apk, R.string.picture, R.string.videos, R.string.document,
            R.string.rar, R.string.music, R.string.others};

    private final Context context;
    /** The number of files of each type, indexed by type. */
    private List<String> counts;
    private OnFileTypeClickListener listener;

    public DownloadFileAdapter(Context context, List<String> counts) {
        this.context = context;
        this.counts = counts;
    }

    public void setOnFileTypeClickListener(OnFileTypeClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> data) {
        counts = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Set to null rather than to an empty list, so the null check in the bind step blanks
        // every count.
        counts = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // There are always seven cells, whatever the count list holds.
        return TYPE_ICONS.length;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(context).inflate(R.layout.item_file_type, parent, false));
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, final int position) {
        holder.iconView.setImageResource(TYPE_ICONS[position]);
        holder.nameView.setText(TYPE_NAMES[position]);
        // A null or short count list leaves the text empty, so after clearData every cell shows
        // without a count.
        holder.countView.setText(counts != null && counts.size() > position ? counts.get(position) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-time position is the file type, so 0 is the first type, apk.
                if (listener != null) listener.onFileTypeClick(position);
            }
        });
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView, countView;

        TypeHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_file_type);
            nameView = view.findViewById(R.id.tv_file_type);
            countView = view.findViewById(R.id.tv_file_count);
        }
    }
}
