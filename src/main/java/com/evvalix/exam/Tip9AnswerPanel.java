/*
 * Typed-answer panel that uses the keyboard_tip9 layout and relabels its keys for each quiz from
 * the "hwr_header" string.
 */
package com.evvalix.exam;

import android.inputmethodservice.Keyboard;

import com.evvalix.R;
import com.evvalix.TxFragmentActivity;

import java.util.List;

import org.json.JSONObject;

public class Tip9AnswerPanel extends LetterAnswerPanel {

    public Tip9AnswerPanel(TxFragmentActivity ctx, final QuizPanel quizPanel) {
        super(ctx, quizPanel);
    }

    @Override
    protected int getKeyboardId() {
        return R.xml.keyboard_tip9;
    }

    @Override
    protected void initKeyboardLabel(JSONObject quiz) {
        String headers = quiz.optString("hwr_header", "");

        char[] chars = headers.toCharArray();
        List<Keyboard.Key> keys = keyboardView.getKeyboard().getKeys();

        // Character i becomes both the label and the code of key i. For example, "ABC" sets the
        // first three keys and later keys keep their layout values. The string must not be longer
        // than the key list.
        for (int i = 0; i < chars.length; i++) {
            keys.get(i).label = String.valueOf(chars[i]);
            keys.get(i).codes = new int[]{chars[i]};
        }
    }

}
