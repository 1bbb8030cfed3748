/*
 * Same per-quiz key relabelling as its parent, but it uses the keyboard_tip12 layout.
 */
package com.evvalix.exam;

import com.evvalix.R;
import com.evvalix.TxFragmentActivity;

public class Tip12AnswerPanel extends Tip9AnswerPanel {

    public Tip12AnswerPanel(TxFragmentActivity ctx, final QuizPanel quizPanel) {
        super(ctx, quizPanel);
    }

    @Override
    protected int getKeyboardId() {
        return R.xml.keyboard_tip12;
    }
}
