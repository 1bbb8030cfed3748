/*
 * Shows the exam's progress, the quiz total and the coin count from an ExamContext, and flashes
 * the coins just gained. The format strings and the animation are loaded once in the constructor,
 * and refresh must be called after the ExamContext changes for the text to update.
 */
package com.evvalix.exam;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.evvalix.R;

public class CoinAndProgressPanel {
	private TextView coinView;

	private TextView addCoinTextView;

	private TextView progressView;

	private TextView totalQuizView;

	private Animation addCoinAnimation;

	private String addCoinText;

	private String totalQuizText;

	public CoinAndProgressPanel(Activity ctx) {
		addCoinText = ctx.getString(R.string.add_coin_text);
		totalQuizText = ctx.getString(R.string.total_quiz);

		coinView = (TextView) ctx.findViewById(R.id.coin_text);
		addCoinTextView = (TextView) ctx.findViewById(R.id.add_coin_text);
		progressView = (TextView) ctx.findViewById(R.id.quiz_progress);
		totalQuizView = (TextView) ctx.findViewById(R.id.quiz_total);
		addCoinAnimation = AnimationUtils.loadAnimation(ctx, R.anim.out_from_top);
	}

	public void refresh(ExamContext examContext) {
		// The position is zero-based, so the first quiz is shown as 1.
		progressView.setText(String.valueOf(examContext.getPosition() + 1));
		totalQuizView.setText(String.format(totalQuizText, examContext.getNumberOfQuiz()));
		coinView.setText(String.valueOf(examContext.getTotalScore()));
		// The gain shows whenever the last addScore value was positive, so an answer that scores 0
		// shows no flash.
		if (examContext.getAddedScore() > 0) {
			addCoinTextView.setText(String.format(addCoinText, examContext.getAddedScore()));
			addCoinTextView.startAnimation(addCoinAnimation);
		}
	}
}
