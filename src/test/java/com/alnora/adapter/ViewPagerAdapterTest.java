/*
 * Checks that a ViewPagerAdapter over page views already inside a pager reports one page per id
 * and fills a separate layout with one dot per page. The dot for the current index is selected. A
 * one-page adapter leaves that dot row empty.
 */
package com.alnora.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.alnora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {

	@Test
	public void guidePagesGetOneDotEachWithTheCurrentOneSelected() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		ViewPager pager = new ViewPager(activity);
		LinearLayout dots = new LinearLayout(activity);
		// The array holds the generated view ids, and those ids are what the adapter is given to
		// find its pages.
		int[] pages = new int[4];
		for (int i = 0; i < pages.length; i++) {
			View page = new View(activity);
			page.setId(pages[i] = View.generateViewId());
			pager.addView(page);
		}
		root.addView(pager);
		root.addView(dots);
		activity.setContentView(root);

		ViewPagerAdapter adapter = new ViewPagerAdapter(activity, dots, R.layout.dot, pages);
		pager.setAdapter(adapter);
		assertEquals(4, adapter.getCount());
		for (int i = 0; i < 4; i++) {
			pager.setCurrentItem(i);
			// Idling the main looper lets the page change and layout finish before each page's
			// width is compared with the pager's width.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pager.getWidth(), pager.getChildAt(i).getWidth());
		}
		// For position 1 the adapter hands back the child already in the pager, not a newly built
		// view.
		assertSame(pager.getChildAt(1), adapter.instantiateItem(pager, 1));
		assertEquals(4, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		// Selecting 2 and then 1 shows that the earlier dot is cleared, leaving only dot 1
		// selected.
		adapter.setCurrentIndex(2);
		adapter.setCurrentIndex(1);
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 1, dots.getChildAt(i).isSelected());
		}

		// Reusing the same dots layout with a single page ends with zero children, so the four
		// earlier dots are removed and none are added for one page.
		new ViewPagerAdapter(activity, dots, R.layout.dot, new int[]{pages[0]}).setCurrentIndex(0);
		assertEquals(0, dots.getChildCount());
	}
}
