/*
 * Base class for the panels that collect an answer to one quiz. The constructor looks up the
 * shared answer-area views from the activity, and each subclass makes visible only the views it
 * needs. start hides every shared view before it hands the quiz to startQuiz, so a panel never
 * keeps what an earlier panel showed, and stop hides them again. checkAnswer is the grading hook a
 * caller uses, and its default result of null means the answer is unfinished.
 */
package com.evvalix.exam;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvalix.R;
import com.evvalix.TxFragmentActivity;

import org.json.JSONObject;

public abstract class AnswerPanel {

	protected TxFragmentActivity ctx;

	protected QuizPanel quizPanel;

	protected RelativeLayout answerPanelContainer;

	protected LinearLayout answerPanel;

	protected LinearLayout inputPanel;

	protected LinearLayout hwrPanel;

	protected RelativeLayout hwrCanvas;

	protected RelativeLayout buttonGroupContainer;

	protected LinearLayout hwrButtonsContainer;

	protected LinearLayout choiceButtonContainer;

	/**
	 * Every one of these views must exist in the activity's current layout before construction,
	 * because reset dereferences each of them without a check.
	 */
	public AnswerPanel(TxFragmentActivity ctx, QuizPanel quizPanel) {
		this.ctx = ctx;
		this.quizPanel = quizPanel;
		answerPanelContainer = (RelativeLayout) ctx.findViewById(R.id.answer_panel_container);
		answerPanel = (LinearLayout) ctx.findViewById(R.id.answer_panel);
		inputPanel = (LinearLayout) ctx.findViewById(R.id.input_panel);
		hwrPanel = (LinearLayout) ctx.findViewById(R.id.hwr_panel);
		hwrCanvas = (RelativeLayout) ctx.findViewById(R.id.hwr_canvas);
		buttonGroupContainer = (RelativeLayout) ctx.findViewById(R.id.button_group_bottom);
		hwrButtonsContainer = (LinearLayout) ctx.findViewById(R.id.hwr_buttons);
		choiceButtonContainer = (LinearLayout) ctx.findViewById(R.id.choice_buttons);

	}

	public void reset() {
		answerPanelContainer.setVisibility(View.GONE);
		answerPanel.setVisibility(View.GONE);
		inputPanel.setVisibility(View.GONE);
		hwrPanel.setVisibility(View.GONE);
		hwrCanvas.setVisibility(View.GONE);
		buttonGroupContainer.setVisibility(View.GONE);
		hwrButtonsContainer.setVisibility(View.GONE);
		choiceButtonContainer.setVisibility(View.GONE);
	}

	/**
	 * This method is final, so every subclass gets the same order: hide everything first, then
	 * show its own views in startQuiz.
	 */
	public final void start(JSONObject quiz) {
		reset();
		startQuiz(quiz);
	}

	protected abstract void startQuiz(JSONObject quiz);

	public void stop() {
		reset();
	}

	public void release() {

	}

	/**
	 * @param quiz
	 * @param timeout
	 * @return null => unfinished
	 */
	public Result checkAnswer(JSONObject quiz, boolean timeout) {
		return null;
	}

}
