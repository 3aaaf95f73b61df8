/*
 * Narrows TabPagerAdapter to NewsFragment pages. Each entry of the title array labels the fragment
 * at the same index.
 */
package com.tools.dminibrowser.adapter;

import androidx.fragment.app.FragmentManager;

import com.tools.dminibrowser.ui.fragment.NewsFragment;

import java.util.List;

/** The home page's news categories, one NewsFragment each. */
public class NewsPagerAdapter extends TabPagerAdapter {

    public NewsPagerAdapter(FragmentManager fm, List<NewsFragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
