/*
 * Backs the tab switcher's cards with its own copies of a title list and of one of MainActivity's
 * static bitmap lists, picked by mode. Both are copied at construction, so later changes to the
 * caller's or MainActivity's lists are not seen. Removals must go through removeItem so both
 * copies and the shown rows shift together. A tap on the picture, a tap on the close mark and a
 * swipe up each reach the listener with the card's current position. The adapter never removes a
 * card on its own; that is left to the listener.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.views.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The page cards of the tab switcher for one mode ("normal" or "private"): the tab's title and
 * picture from MainActivity's lists, copied when the switcher opens. Tap selects, the close mark
 * or a swipe up closes.
 */
public class MultiTabAdapter extends RecyclerView.Adapter<MultiTabAdapter.ViewHolder> {
    private final Context context;
    /**
     * The titles alone set the item count. The pictures list may be shorter, so every read of it
     * is bounds-checked.
     */
    private final List<String> titles;
    private final List<Bitmap> pictures;
    private OnMultiItemClickListener listener;

    public interface OnMultiItemClickListener {
        void onCloseClick(int index, View view);

        void onItemClick(int index, RoundImageView imageView);

        void onItemDismiss(int index, View view);
    }

    public MultiTabAdapter(Context context, List<String> titles, String mode) {
        this.context = context;
        this.titles = new ArrayList<>(titles);
        // Any mode other than exactly "private", null included, takes the normal tabs' bitmaps.
        // equals is called on the literal, so a null mode does not throw.
        this.pictures = new ArrayList<>("private".equals(mode) ? MainActivity.privateTabBitmaps : MainActivity.tabBitmaps);
    }

    public void setOnMultiItemClickListener(OnMultiItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Out-of-range indexes, such as NO_POSITION (-1), are ignored. A picture is removed only if
     * one exists at that index, which keeps the two lists aligned. Example: with 3 titles and 2
     * pictures, removeItem(2) drops only the title.
     */
    public void removeItem(int index) {
        if (index >= 0 && index < titles.size()) {
            titles.remove(index);
            if (index < pictures.size()) pictures.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Swipe-up dismissal is set up whenever the adapter is attached to a RecyclerView. The
        // drag directions are 0, so cards cannot be dragged.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Reordering is never accepted.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                // The position can be NO_POSITION if the card is already being removed. removeItem
                // ignores that value.
                if (listener != null) listener.onItemDismiss(holder.getAdapterPosition(), holder.itemView);
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tab_card, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.title.setText(titles.get(position));
        // A title with no matching bitmap leaves the picture as it is.
        if (position < pictures.size()) {
            holder.picture.setImageBitmap(pictures.get(position));
        }
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the picture view itself rather than the whole card.
                if (listener != null) listener.onItemClick(holder.getAdapterPosition(), holder.picture);
            }
        });
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCloseClick(holder.getAdapterPosition(), holder.itemView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RoundImageView picture;
        final TextView title;
        final ImageView close;

        ViewHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.iv_tab_picture);
            title = view.findViewById(R.id.tv_tab_title);
            close = view.findViewById(R.id.iv_tab_close);
        }
    }
}
