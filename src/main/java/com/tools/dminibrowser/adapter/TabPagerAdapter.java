/*
 * Adapts a caller's fragment list and title array to what FavoriteTabPagerAdapter's constructor
 * takes. The read-only view widens List<? extends Fragment> to List<Fragment> without copying, and
 * Arrays.asList wraps the array. Both therefore still reflect the caller's objects.
 */
package com.tools.dminibrowser.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tools.dminibrowser.adapter.cursoradapter.FavoriteTabPagerAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Pages of fragments with a title each: FavoriteTabPagerAdapter, over a view of the caller's list. */
public class TabPagerAdapter extends FavoriteTabPagerAdapter {

    public TabPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        super(fm, Collections.<Fragment>unmodifiableList(fragments), Arrays.asList(titles));
    }
}
