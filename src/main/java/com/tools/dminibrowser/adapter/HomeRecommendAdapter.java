/*
 * Shows a list of GestureLockModel sites as icon-and-title tiles and forwards taps to one
 * listener. The list is held by reference, not copied: setData swaps it and redraws every tile,
 * and getData returns that same list, so a caller that edits it must notify the adapter. editMode
 * is shared by all tiles, and setEditMode redraws them so each delete mark follows it. A site with
 * an empty URL is treated as the add tile in both binding and click handling.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.GestureLockModel;

import java.util.List;

/**
 * The home page's sites: icon and title; a site without URL is the "add" item. In edit mode a tap
 * is for deleting (the listener decides) and each site shows the delete mark.
 */
public class HomeRecommendAdapter extends RecyclerView.Adapter<HomeRecommendAdapter.ViewHolder> {
    private final Context context;
    private List<GestureLockModel> data;
    private boolean editMode;
    private OnHomeRecommendItemClickListener listener;

    public interface OnHomeRecommendItemClickListener {
        void onRecommendItemClick(int position, String name, String url);

        void onRecommendItemLongClick(int position, String name, String url);

        void onAddItemClick(int position);
    }

    public HomeRecommendAdapter(Context context, List<GestureLockModel> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<GestureLockModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<GestureLockModel> getData() {
        return data;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setOnHomeRecommendItemClickListener(OnHomeRecommendItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GestureLockModel site = data.get(position);
        // TextUtils.isEmpty is true for both null and "", so either one marks the add tile.
        final boolean addItem = TextUtils.isEmpty(site.getUrl());
        holder.title.setText(site.getTitle());
        // The add tile never shows the delete mark, even in edit mode.
        holder.delete.setVisibility(editMode && !addItem ? View.VISIBLE : View.GONE);
        // Icon choice, first match wins: the add image for the add tile, then the stored favicon
        // bytes, then the resource id. A resource id of -1 means none and falls back to the
        // default icon. Example: a site with a null favicon and faviconResId -1 shows
        // ic_site_default.
        if (addItem) {
            holder.icon.setImageResource(R.mipmap.ic_home_add);
        } else if (site.getFavicon() != null) {
            // The bytes are decoded on every bind. If decoding fails, BitmapFactory returns null
            // and the icon is cleared.
            holder.icon.setImageBitmap(BitmapFactory.decodeByteArray(site.getFavicon(), 0, site.getFavicon().length));
        } else {
            holder.icon.setImageResource(site.getFaviconResId() != -1 ? site.getFaviconResId() : R.mipmap.ic_site_default);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is not checked here; the listener gets the same callback in both modes
                // and decides. The position is read from the holder at click time, so it stays
                // correct after items shift.
                if (listener == null) return;
                if (addItem) {
                    listener.onAddItemClick(holder.getAdapterPosition());
                } else {
                    listener.onRecommendItemClick(holder.getAdapterPosition(), site.getTitle(), site.getUrl());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the add tile is consumed without any callback.
                if (listener != null && !addItem) {
                    listener.onRecommendItemLongClick(holder.getAdapterPosition(), site.getTitle(), site.getUrl());
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final ImageView delete;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_site_icon);
            delete = view.findViewById(R.id.iv_site_delete);
            title = view.findViewById(R.id.tv_site_title);
        }
    }
}
