/*
 * Robolectric tests of AwtFragmentActivity through Screen, a subclass that builds in code every
 * view the framework looks up by id, counts complete() calls and records the search hooks. The
 * tests drive the header buttons, the search bar, the no-data and loading panels, the internet
 * check, AwtPreCallback and back and exit handling, checking visibility, texts, drawable resource
 * ids and toasts.
 */
package com.alnora;

import static org.junit.Assert.*;
import static android.view.View.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.*;
import android.view.inputmethod.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AwtFragmentActivityTest {

	/** An app screen laid out in code with the ids the framework looks up. */
	public static class Screen extends AwtFragmentActivity {
		/**
		 * Counts complete() calls; the back header button, the back key and btnBack all go through
		 * it.
		 */
		public int completed;
		/**
		 * Search and cancel hooks in call order, each with the field text at that moment.
		 */
		public List<String> hooks = new ArrayList<>();

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			LinearLayout root = new LinearLayout(this);
			setContentView(root);
			RelativeLayout header = add(root, new RelativeLayout(this), R.id.header);
			add(add(header, new FrameLayout(this), R.id.left_button_container), new ImageView(this), R.id.left_button);
			add(header, new TextView(this), R.id.header_text);
			// The app chooses the right button's kind: an icon, or a text for showRightTextButton.
			add(add(header, new FrameLayout(this), R.id.right_button_container),
					getIntent().hasExtra("text") ? new TextView(this) : new ImageView(this), R.id.right_button);
			View search = add(header, new LinearLayout(this), R.id.search_container);
			add((ViewGroup) search, new EditText(this), R.id.search_text);
			add((ViewGroup) search, new Button(this), R.id.cancel_button);
			// The no-data panel starts hidden, so a test sees it only once the framework shows it.
			noData(root);
			add(add(root, new RelativeLayout(this), R.id.loading_container), new ImageView(this), R.id.loading);
			// Both button containers and the search bar start hidden, so each visible one in a
			// test was shown by the framework.
			findViewById(R.id.left_button_container).setVisibility(GONE);
			findViewById(R.id.right_button_container).setVisibility(GONE);
			search.setVisibility(INVISIBLE);
		}

		@Override
		public void complete() {
			completed++;
			super.complete();
		}

		@Override
		protected void performSearch(TextView v) {
			hooks.add("search " + v.getText());
		}

		@Override
		protected void cancelSearch() {
			hooks.add("cancel " + text(this, R.id.search_text));
		}
	}

	/**
	 * Returns the child so calls nest, as in adding a button inside a container added to the
	 * header.
	 */
	static <T extends View> T add(ViewGroup parent, T child, int id) {
		child.setId(id);
		parent.addView(child);
		return child;
	}

	static View noData(ViewGroup parent) {
		Context c = parent.getContext();
		LinearLayout noData = add(parent, new LinearLayout(c), R.id.no_data);
		add(noData, new TextView(c), R.id.tips_title);
		add(noData, new TextView(c), R.id.tips_content);
		noData.setVisibility(GONE);
		return noData;
	}

	/**
	 * A null extra gives a Screen whose right button is an image; "text" gives a text right
	 * button. setup() runs the activity through create, start and resume.
	 */
	public static Screen screen(String extra) {
		Intent intent = new Intent();
		if (extra != null) intent.putExtra(extra, true);
		return Robolectric.buildActivity(Screen.class, intent).setup().get();
	}

	static String text(Object root, int id) {
		// Root is either a view, such as a panel outside the screen, or the Screen itself.
		View v = root instanceof View ? ((View) root).findViewById(id) : ((Screen) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static int shown(Screen s, int id) {
		return s.findViewById(id).getVisibility();
	}

	/**
	 * Checks that the button's container is visible and that its drawable came from the given
	 * resource id.
	 */
	static void assertIcon(Screen s, int id, int drawable) {
		assertEquals(VISIBLE, ((View) s.findViewById(id).getParent()).getVisibility());
		assertEquals(drawable, shadowOf(((ImageView) s.findViewById(id)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void headerButtonsShowTheirIconOrTextAndCallTheirListener() {
		Screen s = screen(null);
		List<String> clicks = new ArrayList<>();
		s.showHeader("Title", false);
		assertEquals("Title", text(s, R.id.header_text));
		assertEquals(GONE, shown(s, R.id.left_button_container));
		s.showLeftInfoButton(v -> clicks.add("left"));
		assertIcon(s, R.id.left_button, R.drawable.icon_info);
		s.findViewById(R.id.left_button_container).performClick();
		s.showAddButton(v -> clicks.add("add"));
		assertIcon(s, R.id.right_button, R.drawable.selector_btn_add);
		s.findViewById(R.id.right_button).performClick();
		s.showRightInfoButton(v -> clicks.add("info"));
		assertIcon(s, R.id.right_button, R.drawable.icon_info);
		s.findViewById(R.id.right_button).performClick();
		s.showSearchButton();
		assertIcon(s, R.id.right_button, R.drawable.btn_search);

		s.showHeader("Back", true);
		assertIcon(s, R.id.left_button, R.drawable.selector_btn_back);
		s.findViewById(R.id.left_button).performClick();
		assertEquals(1, s.completed);
		assertTrue(s.isFinishing());

		Screen t = screen("text");
		t.showRightTextButton(R.string.confirm_exit, v -> clicks.add("text"));
		assertEquals(t.getString(R.string.confirm_exit), text(t, R.id.right_button));
		t.findViewById(R.id.right_button_container).performClick();
		// Left and text clicks go to the containers, add and info clicks to the buttons; every one
		// reaches its listener.
		assertEquals(List.of("left", "add", "info", "text"), clicks);
	}

	@Test
	public void searchBarShowsSearchesAndCancels() {
		Screen s = screen(null);
		s.initSearchBar("Find");
		s.showSearchButton();
		EditText field = s.findViewById(R.id.search_text);
		assertEquals("Find", field.getHint().toString());
		s.findViewById(R.id.right_button).performClick();
		assertEquals(VISIBLE, shown(s, R.id.search_container));
		assertEquals(INVISIBLE, shown(s, R.id.header_text));
		assertEquals(INVISIBLE, shown(s, R.id.right_button_container));
		assertTrue(field.hasFocus());
		InputMethodManager imm = (InputMethodManager) s.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		field.setText("cat");
		// A done action is not a search; only the search action calls performSearch, so one
		// "search cat" is recorded.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		s.findViewById(R.id.cancel_button).performClick();
		// The field is already empty when cancelSearch runs, hence "cancel " with nothing after
		// it.
		assertEquals(List.of("search cat", "cancel "), s.hooks);
		assertEquals(INVISIBLE, shown(s, R.id.search_container));
		assertEquals(VISIBLE, shown(s, R.id.header_text));
		assertEquals(VISIBLE, shown(s, R.id.right_button_container));
	}

	@Test
	public void panelsInternetAndPreCallback() {
		Screen s = screen(null);
		s.showNoData(R.string.no_space_error_title, R.string.no_space_error);
		assertEquals(VISIBLE, shown(s, R.id.no_data));
		assertEquals(s.getString(R.string.no_space_error), text(s, R.id.tips_content));
		// Robolectric starts with a connected network, so the check passes, hides no-data and
		// shows the loading panel.
		assertTrue(s.checkInternet());
		assertEquals(GONE, shown(s, R.id.no_data));
		assertEquals(VISIBLE, shown(s, R.id.loading_container));
		// With no active network the check fails, hides loading and fills the tips with the
		// no-internet texts.
		shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(s.checkInternet());
		assertEquals(GONE, shown(s, R.id.loading_container));
		assertEquals(s.getString(R.string.no_internet_title), text(s, R.id.tips_title));
		assertEquals(s.getString(R.string.no_internet_content), text(s, R.id.tips_content));

		LinearLayout panel = new LinearLayout(s);
		View own = noData(panel);
		// A null root makes the callback use the screen's panels; a panel root makes it use that
		// panel's own no-data views.
		AwtPreCallback inScreen = pre(s, null), inPanel = pre(s, panel);
		inScreen.preProcess();
		assertEquals(GONE, shown(s, R.id.no_data));
		inScreen.process();
		assertEquals(s.getString(R.string.unit_times), text(s, R.id.tips_content));
		inPanel.process();
		assertEquals(VISIBLE, own.getVisibility());
		assertEquals(s.getString(R.string.unit_wan), text(panel, R.id.tips_title));
		// Only the panel's no-data view is hidden; the screen's stays visible from the earlier
		// process call.
		inPanel.preProcess();
		assertEquals(GONE, own.getVisibility());
		assertEquals(VISIBLE, shown(s, R.id.no_data));
	}

	static AwtPreCallback pre(Screen s, View root) {
		return new AwtPreCallback(s, root) {
			public void process() {
				show(R.string.unit_wan, R.string.unit_times);
			}
		};
	}

	@Test
	public void backGoesThroughCompleteAndExitNeedsTwoPressesWithinTwoSeconds() {
		Screen s = screen(null);
		// Other keys are not consumed; back is, and like btnBack goes through complete(), giving
		// two calls.
		assertFalse(s.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		s.btnBack(null);
		assertEquals(2, s.completed);

		Screen e = screen(null);
		e.checkExit();
		assertEquals(e.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		// After 2001 ms the press counts as a first press again, so the screen does not finish;
		// 1500 ms later a second press does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
		e.checkExit();
		assertFalse(e.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		e.checkExit();
		assertTrue(e.isFinishing());

		e.showNoNetworkError();
		assertEquals(e.getString(R.string.no_internet_content), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
