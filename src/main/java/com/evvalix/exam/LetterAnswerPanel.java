/*
 * Handles answers typed on an on-screen keyboard. startQuiz shows the input area, builds a custom
 * keyboard from the layout given by getKeyboardId, lets subclasses relabel its keys, and binds it
 * to the text field. The done key hides the keyboard and calls quizPanel.submit, which comes back
 * into checkAnswer. Subclasses change only the keyboard layout and labels.
 */
package com.evvalix.exam;

import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.alnora.Callback;
import com.alnora.view.CustomKeyboard;
import com.evvalix.R;
import com.evvalix.TxFragmentActivity;

import org.json.JSONObject;

public class LetterAnswerPanel extends AnswerPanel {
    protected KeyboardView keyboardView;
    protected EditText userInput;

    public LetterAnswerPanel(TxFragmentActivity ctx, final QuizPanel quizPanel) {
        super(ctx, quizPanel);
        keyboardView = (KeyboardView) ctx.findViewById(R.id.my_keyboard);
        userInput = (EditText) ctx.findViewById(R.id.user_input);
    }

    @Override
    protected void startQuiz(JSONObject quiz) {
        answerPanelContainer.setVisibility(View.VISIBLE);
        inputPanel.setVisibility(View.VISIBLE);

        // initKeyboardLabel runs after the keyboard is created and before the text field is
        // registered with it.
        final CustomKeyboard keyboard = new CustomKeyboard(ctx, keyboardView, getKeyboardId());
        initKeyboardLabel(quiz);
        keyboard.setDoneCallback(getDoneCallback(keyboard));
        keyboard.registerEditText(userInput);
        userInput.requestFocus();
        Editable et = userInput.getText();
        // Moving the cursor to the end lets any leftover text be edited from its tail.
        if (et != null) {
            userInput.setSelection(et.length());
        }
    }

    /**
     * Empty hook; subclasses override it to set key labels from the quiz data.
     */
    protected void initKeyboardLabel(JSONObject quiz) {

    }

    protected Callback getDoneCallback(final CustomKeyboard keyboard) {
        return new Callback() {
            @Override
            public void process() {
                keyboard.hideCustomKeyboard();
                quizPanel.submit();
            }
        };
    }

    protected int getKeyboardId() {
        return R.xml.keyboard_letter;
    }

    @Override
    public void reset() {
        super.reset();
        userInput.setText("");
    }

    @Override
    public Result checkAnswer(JSONObject quiz, boolean timeout) {
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }

        String answer = quiz.optString("answer", "").trim();
        String userResult = String.valueOf(userInput.getText()).trim();
        // Example: answer " Cat " and input "cat" both trim and lowercase to "cat", so the result
        // is right. The timeout flag plays no part in the check.
        boolean result = answer.toLowerCase().equals(userResult.toLowerCase());

        return new Result(result, answer, userResult, quiz.optString("explain", ""));
    }

    @Override
    public void stop() {
        super.stop();
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }
    }
}
