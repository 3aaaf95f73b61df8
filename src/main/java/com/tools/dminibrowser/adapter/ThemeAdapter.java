/*
 * Binds ThemeBean entries to colour swatches, showing the check mark where an entry's selected
 * flag is 1. That flag lives in the shared ThemeBean objects, not in the adapter;
 * setSelectedPosition rewrites it across the whole list and redraws. A tap stores the tapped index
 * through AppPrefs.setThemeIndex and then calls the listener. It does not move the check mark
 * itself; the mark moves only when setSelectedPosition is called.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.ThemeBean;

import ads.manager.AppPrefs;

import java.util.List;

/**
 * The theme colours, the chosen one with a check mark. A tap saves that colour's index as the
 * theme and tells the listener.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {

    public interface OnThemeSelectListener {
        void onThemeSelected(int postion);
    }

    private final Context context;
    private final List<ThemeBean> themes;
    private OnThemeSelectListener listener;

    public ThemeAdapter(Context context, List<ThemeBean> themes) {
        this.context = context;
        this.themes = themes;
    }

    public void setListener(OnThemeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Exactly one entry gets 1 and all the others get 0. A position outside 0..size-1 clears every
     * mark. Example: position 2 of 4 gives flags 0,0,1,0.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < themes.size(); i++) {
            themes.get(i).setSelected(i == position ? 1 : 0);
        }
        notifyDataSetChanged();
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThemeHolder holder, int position) {
        ThemeBean theme = themes.get(position);
        holder.colorView.setImageResource(theme.getImageRes());
        holder.checkView.setVisibility(theme.getSelected() == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is saved before the listener runs, so the stored theme index is
                // already current inside the callback.
                int position = holder.getAdapterPosition();
                AppPrefs.setThemeIndex(context, position);
                if (listener != null) {
                    listener.onThemeSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        final ImageView colorView;
        final ImageView checkView;

        ThemeHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.iv_theme_color);
            checkView = itemView.findViewById(R.id.iv_theme_check);
        }
    }
}
