/*
 * Handwriting answer panel: the user writes each character of the answer on its own canvas in
 * HwrPaintPanel. checkAnswer grades the strokes, or the picked suggestions, against every
 * alternative answer in the quiz. startQuiz shows the handwriting views, splits the quiz header
 * into one label per character and restarts the paint panel. Because checkAnswer relies on
 * HwrPaintPanel.hasViewedAllWords, which can move forward one character or open a suggestion
 * keyboard, submitting may take several presses before a Result comes back.
 */
package com.evvalix.exam;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnora.util.VerifyUtil;
import com.evvalix.R;
import com.evvalix.TxFragmentActivity;
import com.evvalix.entity.Quiz;

import org.json.JSONObject;

public class HwrAnswerPanel extends AnswerPanel {

	private TextView hwrHeaderView;

	private HwrPaintPanel hwrPaintPanel;

	private String[] wrongWords;


	public HwrAnswerPanel(TxFragmentActivity ctx, final QuizPanel quizPanel) {
		super(ctx, quizPanel);

		HwrRecognizer.init(ctx);

		wrongWords = ctx.getResources().getStringArray(R.array.words);

		hwrHeaderView = (TextView) ctx.findViewById(R.id.hwr_header);
		hwrPaintPanel = new HwrPaintPanel(ctx);

		final Button eraseButton = (Button) ctx.findViewById(R.id.button_erase);
		final Button hintButton = (Button) ctx.findViewById(R.id.button_hint);
		final Button submitButton = (Button) ctx.findViewById(R.id.button_submit);

		eraseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hwrPaintPanel.erase();
			}
		});

		final CharSequence hideText = ctx.getText(R.string.button_hidden);
		final CharSequence replayText = ctx.getText(R.string.button_replay);
		// The starting label depends on whether the quiz panel has a hint at the time this panel
		// is constructed.
		if(quizPanel.hasQuizHint()) {
			hintButton.setText(hideText);
		} else {
			hintButton.setText(replayText);
		}

		hintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When there is a hint, the button toggles by its own label: a press hides the
				// hint while the label reads the hide text, and otherwise shows it. When there is
				// no hint, a press only replays it and the label stays.
				if(quizPanel.hasQuizHint()) {
					if(hideText.equals(hintButton.getText().toString())) {
						quizPanel.hideQuizHint();
						hintButton.setText(replayText);
					} else {
						quizPanel.showQuizHint();
						hintButton.setText(hideText);
					}
				} else {
					quizPanel.showQuizHint();
				}
			}
		});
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
		hwrButtonsContainer.setVisibility(View.VISIBLE);

		hwrPanel.setVisibility(View.VISIBLE);
		hwrCanvas.setVisibility(View.VISIBLE);

		// For example, the header "ni hao" gives the canvas labels ni and hao and is shown as "ni
		// hao". An empty header leaves pinyin null, so the canvases get no labels.
		String hwrHeader = quiz.optString("hwr_header");
		String[] pinyin = null;
		if (!VerifyUtil.isEmpty(hwrHeader)) {
			pinyin = hwrHeader.split(" ");
			hwrHeader = hwrHeader.replaceAll(" ", "  ");
		}
		hwrHeaderView.setText(hwrHeader);

		hwrPaintPanel.startExam(pinyin, Quiz.getHwrAnswerLength(quiz), Quiz.getHwrAnswer(quiz));
	}

	@Override
	public Result checkAnswer(JSONObject quiz, boolean timeout) {

		// A timeout grades whatever is there. Otherwise null is returned until the user is on the
		// last character and no suggestion keyboard is opened.
		if (!timeout && !hwrPaintPanel.hasViewedAllWords()) {
			return null;
		}

		String[][] answers = Quiz.getHwrAnswer(quiz);

		short[][] hwrPoints = hwrPaintPanel.getHwrPoints();

		String[] userSelectedAnswer = hwrPaintPanel.getUserSelectedAnswer();

		boolean isRightAnswer = true;
		String result = "";
		String userResult = "";
		// Alternatives are tried in order and the first one that is fully right wins. If none is
		// right, result and userResult come from the last alternative tried.
		for (String[] optionalAnswer : answers) {
			isRightAnswer = true;
			StringBuilder resultBuilder = new StringBuilder();
			StringBuilder userResultBuilder = new StringBuilder();
			for (int j = 0; j < optionalAnswer.length; j++) {
				String answer = optionalAnswer[j];
				String recognize = "?";
				// A character picked from the suggestion keyboard takes precedence over
				// recognizing its strokes, and a character with no strokes is recorded as "?".
				if (userSelectedAnswer.length > 0 && userSelectedAnswer[j] != null) {
					recognize = userSelectedAnswer[j];
				} else {
					short[] points = hwrPoints[j];
					if (points != null) {
						recognize = HwrRecognizer.recognizeChinese(points);
					}
				}

				resultBuilder.append(answer);
				userResultBuilder.append(recognize);
				if (!answer.equals(recognize)) {
					// a mismatch is tolerated only when both characters appear in the same confusable-word entry
					boolean similar = false;
					for (String word : wrongWords) {
						if (word.contains(answer) && word.contains(recognize)) {
							similar = true;
							break;
						}
					}
					if (!similar) {
						isRightAnswer = false;
					}
				}
			}
			result = resultBuilder.toString();
			userResult = userResultBuilder.toString();
			if (isRightAnswer) {
				break;
			}
		}

		return new Result(isRightAnswer, result, userResult, quiz.optString("explain", ""));
	}
}
