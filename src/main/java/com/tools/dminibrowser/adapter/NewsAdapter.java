/*
 * Binds a list of GoogleNewsBean articles to title-and-source rows. The list is held by reference
 * and swapped wholesale by setData, which redraws all rows. A tap opens nothing directly. It
 * stores the article URL in AppPrefs and sends a broadcast with the bookmark-click action, leaving
 * the loading to whoever receives that action.
 */
package com.tools.dminibrowser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.GoogleNewsBean;
import com.tools.dminibrowser.ui.fragment.NewsFragment;

import java.util.List;

import ads.manager.AppPrefs;

/** The articles of one news category: title and source; a tap opens the article in the browser. */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private final Context context;
    private List<GoogleNewsBean.ArticlesBean> data;

    public NewsAdapter(Context context, List<GoogleNewsBean.ArticlesBean> data, NewsFragment fragment, boolean userVisible) {
        this.context = context;
        this.data = data;
    }

    public List<GoogleNewsBean.ArticlesBean> getData() {
        return data;
    }

    public void setData(List<GoogleNewsBean.ArticlesBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** The list shows no ads, so whether its tab is seen changes nothing here. */
    public void setUserVisible(boolean userVisible) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GoogleNewsBean.ArticlesBean article = data.get(position);
        holder.title.setText(article.getTitle());
        // A missing source is shown as empty text instead of throwing.
        holder.source.setText(article.getSource() == null ? "" : article.getSource().getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened like a bookmark: the URL is kept, the main screen loads it.
                AppPrefs.saveOpenUrl(context, article.getUrl());
                // The intent carries only the action, no extras. The URL therefore has to be saved
                // to AppPrefs before this broadcast is sent.
                context.sendBroadcast(new Intent("com.tools.dminibrowser.bookmark_item_click"));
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
        final TextView source;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_news_title);
            source = view.findViewById(R.id.tv_news_source);
        }
    }
}
