/*
 * Supplies a tab pager with fragments and their tab titles from two caller-owned lists; the
 * fragment list alone sets the page count.
 */
package com.tools.dminibrowser.adapter.cursoradapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FavoriteTabPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private List<String> titles;

	public FavoriteTabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are read by the same index as fragments, so the titles list must be at least as
		// long as the fragments list.
		return titles.get(position);
	}
}
