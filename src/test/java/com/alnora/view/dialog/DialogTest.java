/*
 * Checks the dialog fragments by showing each one through its fragment manager and driving the
 * AlertDialog it builds. The shown helper runs pending transactions and the main looper before
 * taking the latest dialog, and click idles after each button press so that dismissal completes.
 * Together the tests cover title, message, items, a custom view, a validating positive button,
 * confirm and info variants, recreation, and the photo picker's two intents.
 */
package com.alnora.view.dialog;

import static org.junit.Assert.*;
import static android.content.DialogInterface.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alnora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
	/**
	 * The list is static because the Items dialog is created by the framework and cannot be handed
	 * a list of its own.
	 */
	static final List<String> calls = new ArrayList<>();

	public static class Items extends AwtDialog {
		protected String[] getItems() {
			return new String[]{"x", "y"};
		}

		protected DialogInterface.OnClickListener getPositiveListener() {
			return (d, which) -> calls.add("item " + which);
		}
	}

	public static class Custom extends AwtDialog {
		int tries;

		protected View getContentView() {
			return new TextView(getActivity());
		}

		protected ClickCallback getPositiveClickCallback() {
			// The first press returns false and the dialog stays open. The second press returns
			// true and it closes.
			return d -> ++tries == 2;
		}
	}

	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final FragmentManager fm = activity.getFragmentManager();

	AlertDialog shown() {
		fm.executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void awtDialogShowsTitleMessageItemsOrViewAndValidates() {
		AwtDialog.show("m", new AwtDialog(), fm, "T", "M");
		AlertDialog d = shown();
		assertEquals("T", shadowOf(d).getTitle());
		assertEquals("M", shadowOf(d).getMessage());
		assertEquals(View.VISIBLE, d.getButton(BUTTON_NEGATIVE).getVisibility());
		click(d, BUTTON_NEGATIVE);
		assertFalse(d.isShowing());

		AwtDialog.show("i", new Items(), fm, null, null);
		d = shown();
		assertEquals("y", shadowOf(d).getItems()[1]);
		shadowOf(d).clickOnItem(1);
		assertEquals(List.of("item 1"), calls);

		AwtDialog.show("c", new Custom(), fm, "T", "M");
		d = shown();
		assertTrue(shadowOf(d).getView() instanceof TextView);
		// When a content view is given, the message comes out empty, even though "M" was passed.
		assertEquals("", shadowOf(d).getMessage());
		click(d, BUTTON_POSITIVE);
		assertTrue(d.isShowing());
		click(d, BUTTON_POSITIVE);
		assertFalse(d.isShowing());
	}

	@Test
	public void confirmRunsOnOkOnlyAndInfoHasOneButton() {
		List<Integer> ok = new ArrayList<>();
		ConfirmDialog.show("c", fm, "T", "M", (d, which) -> ok.add(which));
		// Cancelling a confirm dialog leaves the list empty. Only the positive button runs the
		// listener.
		click(shown(), BUTTON_NEGATIVE);
		ConfirmDialog.show("c", fm, "T", "M", (d, which) -> ok.add(which));
		click(shown(), BUTTON_POSITIVE);
		assertEquals(List.of(BUTTON_POSITIVE), ok);

		InfoDialog.show("i", fm, "T", "M", (d, which) -> ok.add(0));
		AlertDialog d = shown();
		// An info dialog hides its negative button, leaving OK as its only action.
		assertEquals(View.GONE, d.getButton(BUTTON_NEGATIVE).getVisibility());
		click(d, BUTTON_POSITIVE);
		assertEquals(List.of(BUTTON_POSITIVE, 0), ok);
		assertFalse(d.isShowing());

		InfoDialog.noNetwork(activity);
		d = shown();
		assertEquals(activity.getString(R.string.no_internet_title), shadowOf(d).getTitle());
		assertEquals(activity.getString(R.string.no_internet_content), shadowOf(d).getMessage());
		InfoDialog.noSpace(activity);
		assertEquals(activity.getString(R.string.no_space_error), shadowOf(shown()).getMessage());
	}

	@Test
	public void infoShowsAgainAndConfirmClosesWhenTheActivityIsRecreated() {
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
		ConfirmDialog.show("c", host.get().getFragmentManager(), "T", "M", (d, which) -> {});
		InfoDialog.noNetwork(host.get());
		host.get().getFragmentManager().executePendingTransactions();
		// Recreating the activity rebuilds the fragments. The info dialog comes back showing,
		// while the confirm dialog is gone.
		host.recreate();
		FragmentManager after = host.get().getFragmentManager();
		after.executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		// No confirm fragment tagged "c" survives the recreation.
		assertNull(after.findFragmentByTag("c"));
		assertTrue(((DialogFragment) after.findFragmentByTag("no_internet")).getDialog().isShowing());
	}

	/** The device's media scanner: below target 30, Android hands the camera a content Uri for a file:// output. */
	public static class MediaScanner extends ContentProvider {
		public boolean onCreate() { return true; }
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			// The returned Uri reuses the given path under a content scheme, so it keeps the
			// file's path.
			out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority("media").path(path).build());
			return out;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void setPhotoStartsPickerOrCameraWithTheGivenCodes() {
		// Registering the provider under "media" lets the camera branch turn its file into a
		// content Uri during the test.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		ShadowActivity host = shadowOf(activity);
		SetPhotoDialog.show(fm, "p", "Photo", 7, 8);
		AlertDialog d = shown();
		assertEquals(activity.getString(R.string.set_photo_camera), shadowOf(d).getItems()[1]);
		shadowOf(d).clickOnItem(0);
		ShadowActivity.IntentForResult picker = host.getNextStartedActivityForResult();
		assertEquals(7, picker.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());

		SetPhotoDialog.show(fm, "p2", "Photo", 7, 8);
		shadowOf(shown()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = host.getNextStartedActivityForResult();
		assertEquals(8, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Only the path is compared, so the check passes whether the extra is a file Uri or a
		// content Uri.
		assertEquals(SetPhotoDialog.getCamera().getPath(), output.getPath());
	}
}
