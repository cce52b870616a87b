/*
 * Pager adapter that serves pre-built fragments and their titles by position.
 */
package app.ui.screens;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
	private int count;
	private List<Fragment> fragments;
	private String[] titles;

	/**
	 * count is used as the page total. fragments and titles must each hold at least count entries,
	 * or getItem and getPageTitle throw at the higher positions.
	 */
	public TabPagerAdapter(FragmentManager fm, int count, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.count = count;
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
