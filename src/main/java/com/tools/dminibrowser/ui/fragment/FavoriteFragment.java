/*
 * Lists favorite sites taken from the static category list in AddFavoriteActivity. With source 0
 * it builds a combined list of category headers and sites; any other source shows that one
 * category's sites. Tapping add stores the site as a home site, records its title in prefs and
 * swaps the row's icons. Tapping open returns the URL to the host activity as result 97 and
 * finishes it. Tapping a category moves the host's static view pager to that page. The category
 * list must be filled before initView runs.
 */
package com.tools.dminibrowser.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.AddFavoriteCursorAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.model.Data;
import com.tools.dminibrowser.ui.activity.add.AddFavoriteActivity;

import ads.manager.AppPrefs;
import ads.manager.DataLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends BaseFragment implements AddFavoriteCursorAdapter.OnAddClickListener, AddFavoriteCursorAdapter.OnMoreClickListener, AddFavoriteCursorAdapter.OnOpenClickListener {

    /**
     * Index into AddFavoriteActivity.categoryList; 0 selects the combined view.
     */
    private int source;

    private RecyclerView favoriteList;
    /**
     * Rows of the combined view; filled only when source is 0.
     */
    private List<Data> favoriteData = new ArrayList<>();
    private AddFavoriteCursorAdapter favoriteAdapter;

    private boolean showAd = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorite;
    }

    /**
     * Values go into the arguments bundle, which Android restores when it recreates the fragment.
     */
    public static FavoriteFragment newInstance(int mSource, boolean isShowAd) {

        FavoriteFragment favoriteFragment = new FavoriteFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("source", mSource);
        bundle.putBoolean("isShowAd", isShowAd);
        favoriteFragment.setArguments(bundle);

        return favoriteFragment;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {

        // Without arguments, source stays 0 and the combined view is built.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            source = bundle.getInt("source");
            showAd = bundle.getBoolean("isShowAd", false);
        }

        favoriteList = view.findViewById(R.id.rv_favorite);

        // Source 0 lists every category: a header row, then all items of the first category and three of each other
        if (source == 0) {
            for (int i = 0; i < AddFavoriteActivity.categoryList.size(); i++) {
                Data data = new Data();
                // The header row carries only the category name, with its id set to "-1".
                data.setId("-1");
                data.setTitle(AddFavoriteActivity.categoryList.get(i).getName());
                favoriteData.add(data);
                if (i == 0) {
                    for (int j = 0; j < AddFavoriteActivity.categoryList.get(i).getData().size(); j++) {
                        favoriteData.add(AddFavoriteActivity.categoryList.get(i).getData().get(j));
                    }
                } else {
                    // Each category after the first must hold at least three sites, or get(j)
                    // throws IndexOutOfBoundsException. For example, categories of 10, 5, 5 and 5
                    // sites give 4 headers plus 10 plus 3×3, which is 23 rows.
                    for (int j = 0; j < 3; j++) {
                        favoriteData.add(AddFavoriteActivity.categoryList.get(i).getData().get(j));
                    }
                }
            }
            favoriteAdapter = new AddFavoriteCursorAdapter(getContext(), favoriteData, this);
            favoriteAdapter.setShowAd(showAd);
            favoriteAdapter.setAddClickListener(this);
            // Only the combined view registers a more listener; the single-category branch does
            // not.
            favoriteAdapter.setMoreClickListener(this);
            favoriteAdapter.setOpenClickListener(this);
            favoriteList.setLayoutManager(new LinearLayoutManager(getContext()));
            favoriteList.setAdapter(favoriteAdapter);

        } else {

            // Here source is used directly as a list index, so it must be below
            // categoryList.size().
            favoriteAdapter = new AddFavoriteCursorAdapter(getContext(), AddFavoriteActivity.categoryList.get(source).getData(), this);
            favoriteAdapter.setShowAd(showAd);
            favoriteAdapter.setAddClickListener(this);
            favoriteAdapter.setOpenClickListener(this);
            favoriteList.setLayoutManager(new LinearLayoutManager(getContext()));
            favoriteList.setAdapter(favoriteAdapter);
        }

    }

    @Override
    public void onAddClick(String title, String url, String category, ImageView addedIcon, ImageView addIcon) {
        DataLoaderHelper.addHomeSite(getContext().getContentResolver(), title, url, category);
        // Each add appends a comma and the title to the stored string; no duplicate check is made
        // here.
        AppPrefs.setFavoriteTitles(getContext(), AppPrefs.getFavoriteTitles(getContext()) + "," + title);
        showAddedToast(title);
        // The icons are switched directly on the tapped row's views.
        addIcon.setVisibility(View.GONE);
        addedIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOpenClick(String url) {
        Intent intent = new Intent();
        intent.putExtra("Query", url);
        intent.putExtra("Category", "");
        // The URL goes back under "Query" with an empty "Category", using result code 97.
        getActivity().setResult(97, intent);

        AgentWebFragment.reloadFlag = false;

        getActivity().finish();
    }

    @Override
    public void onCategoryClick(String mCategoryName) {

        // The loop does not stop at a match, so if two categories share a name the last one is
        // selected.
        for (int i = 0; i < AddFavoriteActivity.categoryList.size(); i++) {

            if (mCategoryName.equals(AddFavoriteActivity.categoryList.get(i).getName())) {
                AddFavoriteActivity.viewPager.setCurrentItem(i);
            }
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, ads are turned on whenever the adapter has at least three rows,
        // whatever isShowAd was; the whole list is then redrawn.
        if (isVisibleToUser) {
            if (favoriteAdapter != null && favoriteAdapter.getItemCount() >= 3) {
                favoriteAdapter.setShowAd(true);
                favoriteAdapter.notifyDataSetChanged();
            }
        }
    }

    public void showAddedToast(String title) {
        // The toast uses a custom layout, and the title is formatted into the have_added_to_you
        // string.
        Toast toast = new Toast(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.toast_favorite, null);
        TextView textView = view.findViewById(R.id.tv_toast);
        textView.setText(String.format(getResources().getString(R.string.have_added_to_you), title));
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
