/*
 * Binds a list of YouTubeVideoEntity items to title rows and reports a tap with the item's
 * position and entity. The list is held by reference in a final field, so its contents change only
 * through the caller, who must then notify the adapter.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import java.util.List;

/** The related videos under a playing video: their titles; a tap hands the video to the listener. */
public class VedioNewsDetailRecyclerAdapter extends RecyclerView.Adapter<VedioNewsDetailRecyclerAdapter.ViewHolder> {
    private final Context context;
    private final List<YouTubeVideoEntity> data;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, YouTubeVideoEntity entity);
    }

    public VedioNewsDetailRecyclerAdapter(Context context, List<YouTubeVideoEntity> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_related_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.title.setText(data.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION (-1) comes up when a row is tapped while it is being removed.
                // Skipping it keeps data.get from being called with -1.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(position, data.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_video_title);
        }
    }
}
