/*
 * Drives the custom keyboard through its action listener and checks the text, the cursor and the
 * callbacks that result in a focused EditText. It also checks that registration hides the system
 * keyboard, that focus decides whether the custom keys show, and that a touch leaves the field's
 * input type as it was. Keys exists only so the test can call the listener that KeyboardView
 * holds.
 */
package com.alnora.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.text.InputType;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.alnora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CustomKeyboardTest {

	static class Keys extends KeyboardView {
		Keys(Context ctx) {
			super(ctx, null);
		}

		/**
		 * Each code is passed to the listener as both the primary code and the only entry of the
		 * key-codes array.
		 */
		void press(int... codes) {
			for (int code : codes) getOnKeyboardActionListener().onKey(code, new int[]{code});
		}
	}

	@Test
	public void keysEditTheFocusedFieldAndFocusShowsTheKeyboard() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		EditText field = new EditText(activity), other = new EditText(activity);
		Keys keys = new Keys(activity);
		root.addView(field);
		root.addView(other);
		root.addView(keys);
		activity.setContentView(root);
		CustomKeyboard keyboard = new CustomKeyboard(activity, keys, R.xml.keyboard_letter);
		List<String> calls = new ArrayList<>();
		keyboard.setDoneCallback(() -> calls.add("done"));
		keyboard.setPrevCallback(() -> calls.add("prev"));
		keyboard.registerEditText(field);
		// Registering a field makes the window keep the system soft keyboard hidden.
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
				activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(field, 0);

		keyboard.hideCustomKeyboard();
		field.requestFocus();
		assertTrue(keyboard.isCustomKeyboardVisible());
		assertFalse(shadowOf(imm).isSoftInputVisible());
		other.requestFocus();
		assertEquals(View.GONE, keys.getVisibility());
		field.requestFocus();

		// -1 is Keyboard.KEYCODE_SHIFT. Its capital lands on the next letter, so b stays lower
		// case, and it carries past the digit 5 onto c.
		keys.press(-1, 'a', 'b', -1, '5', 'c', 241);
		assertEquals("Ab5C-", "" + field.getText());
		// -5 is Keyboard.KEYCODE_DELETE. Together with the key before it, it removes the C and
		// keeps the trailing character.
		keys.press(55002, -5);
		assertEquals("Ab5-", "" + field.getText());
		keys.press(55001, -5, 55003, 'x');
		assertEquals("Axb5-", "" + field.getText());
		assertEquals(2, field.getSelectionStart());
		keys.press(55004, '7');
		assertEquals("Axb5-7", "" + field.getText());
		// -4 and -2, Keyboard.KEYCODE_DONE and KEYCODE_MODE_CHANGE, fire the done and prev
		// callbacks in that order.
		keys.press(55006, -4, -2);
		assertEquals("", "" + field.getText());
		assertEquals(List.of("done", "prev"), calls);
		// -3 is Keyboard.KEYCODE_CANCEL, which hides the custom keyboard.
		keys.press(-3);
		assertFalse(keyboard.isCustomKeyboardVisible());

		int type = field.getInputType();
		assertTrue((type & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0);
		long t = SystemClock.uptimeMillis();
		assertTrue(field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		// After a touch, the field's input type is back to what it was before.
		assertEquals(type, field.getInputType());
		field.performClick();
		assertTrue(keyboard.isCustomKeyboardVisible());
	}
}
