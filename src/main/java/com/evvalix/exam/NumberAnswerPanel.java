/*
 * Same typed-answer flow and checking as its parent, but it uses the numeric keyboard layout.
 */
package com.evvalix.exam;

import com.evvalix.R;
import com.evvalix.TxFragmentActivity;

public class NumberAnswerPanel extends LetterAnswerPanel {

    public NumberAnswerPanel(TxFragmentActivity ctx, final QuizPanel quizPanel) {
        super(ctx, quizPanel);
    }

    @Override
    protected int getKeyboardId() {
        return R.xml.keyboard_num;
    }
}
