/*
 * Tests a TabFragment subclass with three sections, each shown by a Page fragment. It checks that
 * the pager and tab strip are built from the sections. It checks that the selected tab follows
 * taps and swipes. It checks which setup hook runs for each header and button combination.
 */
package com.alnora.fragement;

import static org.junit.Assert.*;
import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.alnora.AwtFragmentActivity;
import com.alnora.AwtFragmentActivityTest;
import com.alnora.R;
import com.alnora.adapter.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentTest {

	/**
	 * A section page whose root view is one TextView showing the inherited title and index, for
	 * example "A0".
	 */
	public static class Page extends SectionFragment {
		protected int getLayoutId() {
			return android.R.layout.simple_list_item_1;
		}

		protected void onCreateView(View rootView) {
			((TextView) rootView).setText(title + index);
		}
	}

	public static class Tabs extends TabFragment {
		/**
		 * Read by hasHeader and hasButton, so show sets them before the fragment is added.
		 */
		public boolean header = true, button;
		/**
		 * Each setup hook logs its name and whether the view it needs was found.
		 */
		public List<String> setUp = new ArrayList<>();

		protected List<Section> getTabs() {
			List<Section> sections = new ArrayList<>();
			for (String t : new String[]{"A", "B", "C"}) {
				// Each section's index is its position in the list, so A, B and C get 0, 1 and 2.
				sections.add(new Section(sections.size(), t, getActivity(), Page.class));
			}
			return sections;
		}

		protected boolean hasHeader() {
			return header;
		}

		protected boolean hasButton() {
			return button;
		}

		protected void showHeaders(AwtFragmentActivity activity, View rootView) {
			setUp.add("header " + (rootView.findViewById(R.id.header) != null));
		}

		protected void initButtons(AwtFragmentActivity activity, View rootView) {
			setUp.add("buttons " + (rootView.findViewById(R.id.right_button_container) != null));
		}
	}

	/**
	 * Commits a fresh Tabs synchronously into a new activity and idles the looper so its views and
	 * child pages exist.
	 */
	static Tabs show(boolean header, boolean button) {
		AwtFragmentActivity activity = AwtFragmentActivityTest.screen(null);
		Tabs tabs = new Tabs();
		tabs.header = header;
		tabs.button = button;
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	/**
	 * Checks the pager's item and that only that tab in the strip is selected.
	 */
	static void assertOnPage(Tabs tabs, int page) {
		ViewPager pager = tabs.getView().findViewById(R.id.mViewPager);
		LinearLayout strip = tabs.getView().findViewById(R.id.header_tag_container);
		assertEquals(page, pager.getCurrentItem());
		for (int i = 0; i < strip.getChildCount(); i++) {
			assertEquals(i == page, strip.getChildAt(i).isSelected());
		}
	}

	/**
	 * Advances main-looper time by a second so page scrolls and animations finish.
	 */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void drag(View v, float from, float to) {
		int[] actions = {ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_UP};
		for (int i = 0; i < 4; i++) {
			// Events are 10 ms apart with x moving evenly in thirds; for 50 to 250 that is 50,
			// 116.7, 183.3 and 250, with y fixed at 50.
			v.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], from + (to - from) * i / 3, 50, 0));
		}
		settle();
	}

	@Test
	public void sectionsBecomePagesAndTabsFollowTapsAndSwipes() {
		Tabs tabs = show(true, false);
		ViewPager pager = tabs.getView().findViewById(R.id.mViewPager);
		LinearLayout strip = tabs.getView().findViewById(R.id.header_tag_container);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("B", pager.getAdapter().getPageTitle(1));
		assertEquals(3, strip.getChildCount());
		assertEquals("C", ((TextView) strip.getChildAt(2)).getText());
		assertOnPage(tabs, 0);
		Page first = (Page) tabs.getChildFragmentManager().getFragments().get(0);
		assertEquals("A0", ((TextView) first.getView()).getText().toString());
		assertEquals(0, first.getIndex());

		// Tapping the third tab moves the pager to page 2 and records it in selectedTab.
		strip.getChildAt(2).performClick();
		settle();
		assertOnPage(tabs, 2);
		assertEquals(2, tabs.selectedTab);

		// Dragging right from page 2 goes back to page 1, and the tab strip follows.
		drag(pager, 50, 250);
		assertOnPage(tabs, 1);
	}

	@Test
	public void layoutFollowsHeaderAndButton() {
		Tabs tabs = show(true, true);
		// With both flags on, only showHeaders runs and initButtons does not.
		assertEquals(List.of("header true"), tabs.setUp);
		tabs = show(false, true);
		// Without a header, initButtons runs and the layout has no header view.
		assertEquals(List.of("buttons true"), tabs.setUp);
		assertNull(tabs.getView().findViewById(R.id.header));
		tabs = show(false, false);
		// With neither flag, no hook runs and there is no button container, but the pager is still
		// there.
		assertEquals(List.of(), tabs.setUp);
		assertNull(tabs.getView().findViewById(R.id.right_button_container));
		assertNotNull(tabs.getView().findViewById(R.id.mViewPager));
	}
}
