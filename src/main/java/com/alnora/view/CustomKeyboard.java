/*
 * Drives an on-screen KeyboardView that takes the place of the system soft keyboard for one
 * activity's EditText fields. The constructor loads the key layout and keeps the system keyboard
 * hidden. registerEditText wires each field so that focus, clicks and touches show or hide the
 * view. Key presses reach the anonymous listener, which edits the field that has focus at that
 * moment, moves its cursor, or passes the previous and done keys to callbacks the caller sets. The
 * caps flag is the only state kept between key presses.
 */
package com.alnora.view;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alnora.Callback;

public class CustomKeyboard {


    private Activity mHostActivity;
    private KeyboardView mKeyboardView;
    /**
     * Acts as a one-shot shift: the caps key toggles it, and the next letter typed clears it.
     */
    private boolean caps = false;
    private Callback doneCallback;
    private Callback prevCallback;

    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new EmptyOnKeyboardActionListener() {

        // Caps, cancel, done and delete are Keyboard's shift, cancel, done and delete key codes, and
        // -2 is used here for "previous". Every code must match the codes given in the keyboard
        // layout resource.
        public static final int CodeCancel = Keyboard.KEYCODE_CANCEL;
        public static final int CodePrev = -2;
        public static final int CodeDone = Keyboard.KEYCODE_DONE;
        public static final int CodeDelete = Keyboard.KEYCODE_DELETE;
        public static final int CodeAllLeft = 55001;
        public static final int CodeLeft = 55002;
        public static final int CodeRight = 55003;
        public static final int CodeAllRight = 55004;
        public static final int CodeClear = 55006;
        public static final int CodeNegative = 241;
        public static final int CodeCaps = Keyboard.KEYCODE_SHIFT;

        // Reads the window's current focus on each press instead of holding a field, so one
        // keyboard serves every registered EditText.
        public void onKey(int primaryCode, int[] keyCodes) {
            View focusCurrent = mHostActivity.getWindow().getCurrentFocus();
            // The class must be exactly EditText, so a subclass of EditText also returns here, as
            // does a window with nothing focused.
            if( focusCurrent==null || focusCurrent.getClass()!=EditText.class ) return;
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            // Every edit and cursor move works from the selection start. For example, with the
            // cursor at 3, delete removes the character at index 2 and left moves the cursor to 2.
            int start = edittext.getSelectionStart();
            if( primaryCode==CodeCaps ) {
                caps = !caps;
            }else if( primaryCode==CodeCancel ) {
                hideCustomKeyboard();
            }else if( primaryCode==CodeDelete ) {
                if( editable!=null && start>0 ) editable.delete(start - 1, start);
            }else if( primaryCode==CodeClear ) {
                if( editable!=null ) editable.clear();
            }else if( primaryCode==CodeLeft ) {
                if( start>0 ) edittext.setSelection(start - 1);
            }else if( primaryCode==CodeRight ) {
                // Left does nothing at 0, and right does nothing at the text length, so the cursor
                // never leaves the text.
                if( start<edittext.length() ) edittext.setSelection(start + 1);
            }else if( primaryCode==CodeAllLeft ) {
                edittext.setSelection(0);
            }else if( primaryCode==CodeAllRight ) {
                edittext.setSelection(edittext.length());
            }else if( primaryCode==CodeNegative ) {
                editable.insert(start, "-");
            }else if( primaryCode==CodePrev ) {
                if( prevCallback != null ) {
                    prevCallback.process();
                }
            }else if( primaryCode==CodeDone ) {
                if( doneCallback != null ) {
                    doneCallback.process();
                }
            }
            else {
                // Any other code is typed as the character with that value. With caps on, 'a' goes
                // in as "A" and caps turns off, while a digit or symbol leaves caps on.
                if( Character.isLetter((char) primaryCode) && caps ) {
                    editable.insert(start, Character.toString(Character.toUpperCase((char) primaryCode)));
                    caps = !caps;
                }else {
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }
        }

    };

    public CustomKeyboard(Activity host, KeyboardView keyboardView, int layoutid, boolean handleKeys) {
        mHostActivity = host;
        mKeyboardView = keyboardView;
        mKeyboardView.setKeyboard(new Keyboard(mHostActivity, layoutid));
        mKeyboardView.setPreviewEnabled(false);
        // With handleKeys false no listener is attached, so key presses are never handled by this
        // class.
        if( handleKeys ) {
            mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
        }
        // Stops the system soft keyboard from opening on its own in this activity's window, which
        // leaves this view as the only keyboard.
        mHostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public CustomKeyboard(Activity host, KeyboardView keyboardView, int layoutid) {
        this(host, keyboardView, layoutid, true);
    }

    public void setDoneCallback(Callback doneCallback) {
        this.doneCallback = doneCallback;
    }

    public void setPrevCallback(Callback prevCallback) {
        this.prevCallback = prevCallback;
    }

    public boolean isCustomKeyboardVisible() {
        return mKeyboardView.getVisibility()==View.VISIBLE;
    }

    /**
     * When a view is given, asks the input method manager to close any system keyboard on that
     * view's window; a null view skips that step.
     */
    public void showCustomKeyboard(View view) {
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
        if( view!=null ) ((InputMethodManager) mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideCustomKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    /**
     * Focus gained shows the keyboard and focus lost hides it. A click on a field that already has
     * focus shows it again, for instance after the cancel key hid it.
     */
    public void registerEditText(EditText edittext) {
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if( hasFocus ) {
                    showCustomKeyboard(v);
                }else {
                    hideCustomKeyboard();
                }
            }

        });
        edittext.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showCustomKeyboard(v);
            }

        });
        // The touch still reaches the field's own handler so that cursor placement and focus work,
        // but only while the input type is TYPE_NULL, which keeps the system keyboard closed.
        // Returning true stops the default handling from running a second time.
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();       // Backup the input type
                edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
                edittext.onTouchEvent(event);               // Call native handler
                edittext.setInputType(inType);              // Restore input type


                return true; // Consume touch event
            }
        });
        // The no-suggestions flag is ORed into the current input type, so the field keeps its
        // class and its other flags.
        edittext.setInputType(edittext.getInputType()|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }



}
