/*
 * Shows a grid of choices for a quiz and grades the checked ones against the quiz's answer string.
 * startQuiz fills the grid from Quiz.getChoices and allows several checks when the answer contains
 * a comma. checkAnswer turns the checked positions into letters, or into item text for a two-item
 * grid, joins them with commas and compares them with the answer, ignoring case. The submit button
 * only forwards to QuizPanel.submit, which decides when grading happens.
 */
package com.evvalix.exam;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.alnora.util.ViewUtil;
import com.evvalix.R;
import com.evvalix.TxFragmentActivity;
import com.evvalix.entity.Quiz;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChoiceAnswerPanel extends AnswerPanel {

	protected GridView answerList;

	public ChoiceAnswerPanel(TxFragmentActivity ctx, final QuizPanel quizPanel) {
		super(ctx, quizPanel);

		answerList = (GridView) ctx.findViewById(R.id.answer_list);
		Button submitButton = (Button) ctx.findViewById(R.id.choice_button_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quizPanel.submit();
			}
		});
	}

	@Override
	protected void startQuiz(JSONObject quiz) {
		buttonGroupContainer.setVisibility(View.VISIBLE);
		answerPanelContainer.setVisibility(View.VISIBLE);
		answerPanel.setVisibility(View.VISIBLE);
		choiceButtonContainer.setVisibility(View.VISIBLE);
		String[] choices = Quiz.getChoices(quiz);
		// An answer such as "A,C" contains a comma and so switches the grid to multiple selection,
		// while "B" keeps single selection.
		boolean multi = quiz.optString("answer", "").contains(",");
		ViewUtil.initAnswerList(ctx, answerList, choices, multi, null);
	}

	@Override
	public Result checkAnswer(JSONObject quiz, boolean timeout) {
		String userResult = getUserAnswer();
		String answer = quiz.optString("answer", "");
		return new Result(answer.toLowerCase().equals(userResult.toLowerCase()), answer, userResult, quiz.optString("explain", ""));
	}

	private String getUserAnswer() {
		List<String> userResultList = new ArrayList<String>();

		// SparseBooleanArray keeps its keys in ascending order, so letters come out in grid order:
		// checking positions 2 and then 0 gives "A,C", which matches "A,C" but not "C,A".
		SparseBooleanArray checked = answerList.getCheckedItemPositions();
		for (int i = 0; i < checked.size(); i++) {
			int key = checked.keyAt(i);
			boolean value = checked.get(key);
			// An entry can stay in the array with the value false after its item is unchecked, so
			// only the true entries count.
			if(value) {
				userResultList.add(convertChoice(answerList, key));
			}
		}


		StringBuilder userSelectBuilder = new StringBuilder();
		for(int i=0; i<userResultList.size(); i++) {
			userSelectBuilder.append(userResultList.get(i));
			if(i<userResultList.size()-1) {
				userSelectBuilder.append(",");
			}
		}
		return userSelectBuilder.toString();
	}


	private String convertChoice(GridView gridView, int index) {
		// A grid of exactly two items is treated as yes/no and graded by the item's text instead
		// of a letter.
		return gridView.getAdapter().getCount() == 2 ? convertYesNoChoice(gridView, index) : convertMultiSelectChoice(index);
	}

	private String convertMultiSelectChoice(int index) {
		// Position 0 maps to A, position 1 maps to B, and so on.
		String list = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		return String.valueOf(list.charAt(index));
	}

	private String convertYesNoChoice(GridView gridView, int index) {
		return (String) gridView.getItemAtPosition(index);
	}


}
