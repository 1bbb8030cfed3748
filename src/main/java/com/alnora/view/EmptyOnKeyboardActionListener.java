/*
 * Gives a KeyboardView listener whose eight callbacks for presses, releases, keys, text and four
 * swipe directions all ignore their input, so any event a subclass does not override simply falls
 * through to an empty body.
 */
package com.alnora.view;

import android.inputmethodservice.KeyboardView;

/**
 * Does nothing on every keyboard event; subclasses override only the events they handle.
 */
public class EmptyOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
