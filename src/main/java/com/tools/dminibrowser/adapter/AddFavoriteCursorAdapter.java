/*
 * Lays out the add-favourite list from a flat list of Data, where header rows are marked by the id
 * "-1", and can slip one native ad row in at adapter position 3. getItem maps every adapter
 * position back to a data index, so the ad shifts every later row by one. Binding reads the saved
 * favourite titles each time, so a re-bind reflects adds made elsewhere. Clicks go to three
 * optional listeners that are set after construction.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdNativeControl;
import com.tools.dminibrowser.model.Data;

import java.util.Arrays;
import java.util.List;

import ads.manager.AppPrefs;

/**
 * The sites of AddFavoriteActivity: category header rows (id "-1", with "more" when a more
 * listener is set) and site rows with "add" and "open". A site whose title is among the favourite
 * titles shows as added and has no "add". With showAd, the AddFavoriteNative slot stands after the
 * first three rows.
 */
public class AddFavoriteCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAddClickListener {
        void onAddClick(String title, String url, String category, ImageView addedIcon, ImageView addIcon);
    }

    public interface OnMoreClickListener {
        void onCategoryClick(String categoryName);
    }

    public interface OnOpenClickListener {
        void onOpenClick(String url);
    }

    private static final int TYPE_SITE = 0;
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_AD = 2;
    /**
     * The adapter position of the ad row, which follows data rows 0 to 2.
     */
    private static final int AD_POSITION = 3;

    private final Context context;
    private final List<Data> data;
    private boolean showAd;
    private OnAddClickListener addClickListener;
    private OnMoreClickListener moreClickListener;
    private OnOpenClickListener openClickListener;

    /** fragment: the page that shows the list. */
    public AddFavoriteCursorAdapter(Context context, List<Data> data, Fragment fragment) {
        // The list is held by reference, so changes to it show once the adapter is notified.
        this.context = context;
        this.data = data;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setOpenClickListener(OnOpenClickListener openClickListener) {
        this.openClickListener = openClickListener;
    }

    private boolean hasAd() {
        // The ad appears only once there are at least three data rows; with exactly three rows it
        // ends the list.
        return showAd && data.size() >= AD_POSITION;
    }

    private Data getItem(int position) {
        // Positions after the ad step back by one: with the ad, position 4 reads data index 3,
        // while position 2 reads index 2. Position 3 itself is the ad and must not be passed here.
        return data.get(hasAd() && position > AD_POSITION ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        // For example, five data rows with the ad give six positions.
        return data.size() + (hasAd() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasAd() && position == AD_POSITION) {
            return TYPE_AD;
        }
        // Any id other than "-1", null included, gives a site row.
        return "-1".equals(getItem(position).getId()) ? TYPE_CATEGORY : TYPE_SITE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_AD ? R.layout.item_favorite_ad
                : viewType == TYPE_CATEGORY ? R.layout.item_favorite_category : R.layout.item_favorite;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Ad rows are filled by AddFavoriteNative with a null second argument and skip the data
        // binding below.
        if (getItemViewType(position) == TYPE_AD) {
            AdNativeControl.AddFavoriteNative.showAd((ViewGroup) view, null);
            return;
        }
        final Data item = getItem(position);
        if (getItemViewType(position) == TYPE_CATEGORY) {
            ((TextView) view.findViewById(R.id.tv_category)).setText(item.getTitle());
            View moreView = view.findViewById(R.id.tv_more);
            // The more link shows only when a more listener is set, so its click cannot be reached
            // without one.
            moreView.setVisibility(moreClickListener != null ? View.VISIBLE : View.GONE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the header's title as the category name.
                    moreClickListener.onCategoryClick(item.getTitle());
                }
            });
            return;
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_url)).setText(item.getUrl());
        final ImageView addIcon = view.findViewById(R.id.iv_add);
        final ImageView addedIcon = view.findViewById(R.id.iv_added);
        // A site counts as added when its title matches one whole entry of the comma-separated
        // favourite titles; the titles are read again on every bind.
        boolean added = Arrays.asList(AppPrefs.getFavoriteTitles(context).split(",")).contains(item.getTitle());
        addIcon.setVisibility(added ? View.GONE : View.VISIBLE);
        addedIcon.setVisibility(added ? View.VISIBLE : View.GONE);
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addClickListener != null) {
                    // Both icons are handed on along with the site's title, url and category.
                    addClickListener.onAddClick(item.getTitle(), item.getUrl(), item.getCategory(), addedIcon, addIcon);
                }
            }
        });
        view.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openClickListener != null) {
                    // Open passes only the url, and it works whether or not the site is already
                    // added.
                    openClickListener.onOpenClick(item.getUrl());
                }
            }
        });
    }
}
