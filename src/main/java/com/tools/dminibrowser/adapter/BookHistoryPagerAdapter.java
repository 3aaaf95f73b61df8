/*
 * Pages a list of fragments through FavoriteTabPagerAdapter without page titles.
 */
package com.tools.dminibrowser.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tools.dminibrowser.adapter.cursoradapter.FavoriteTabPagerAdapter;

import java.util.List;

/**
 * The pages of a screen whose tabs are its own views (ViewPagerIndicator), so the pages have no
 * titles.
 */
public class BookHistoryPagerAdapter extends FavoriteTabPagerAdapter {

    public BookHistoryPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // The third argument is null, so no page titles are supplied.
        super(fm, fragments, null);
    }
}
