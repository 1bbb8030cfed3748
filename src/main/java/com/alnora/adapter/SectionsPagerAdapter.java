/*
 * Feeds a fragment pager from a list of sections: the page count is the list size, each page title
 * is its section's title, and each page is a SectionFragment made from the section at the same
 * position.
 */
package com.alnora.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alnora.fragement.SectionFragment;

import java.util.List;

/**
 * One SectionFragment per section, titled by the section.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

	private List<Section> sections;

	public SectionsPagerAdapter(FragmentManager fm, List<Section> sections) {
		super(fm);
		this.sections = sections;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it keeps no fragment for the position, so a
		// new fragment is built here each time.
		return SectionFragment.newInstance(sections.get(position));
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return sections.get(position).getTitle();
	}
}
