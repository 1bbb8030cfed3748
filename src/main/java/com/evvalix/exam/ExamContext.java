/*
 * Tracks one exam run of ten quizzes: which quiz is current, the running score, and whether the
 * last answer scored nothing. loadQuiz fetches the quiz at the current position for the current
 * user's type. It must run before the getters that read the loaded quiz JSON. addScore closes the
 * current quiz by advancing the position, so the next loadQuiz fetches the following quiz, and
 * isCompleted turns true after the tenth.
 */
package com.evvalix.exam;

import android.graphics.Bitmap;

import com.alnora.util.ImageUtil;
import com.evvalix.R;
import com.evvalix.TxApplication;
import com.evvalix.TxFragmentActivity;

import org.json.JSONObject;

public class ExamContext {

	private static final int QUIZ_NUM = 10;

	private int position = 0;

	private int totalScore = 0;

	private int addedScore = 0;

	private boolean wrong = false;

	private TxApplication application;

	private Bitmap avatarImg;

	private int numberOfQuiz;

	private String successAudio;

	private String failAudio;

	private JSONObject quiz;

	public ExamContext(TxFragmentActivity activity) {
		application = (TxApplication) activity.getApplication();
		avatarImg = ImageUtil.getBitmap(application, R.drawable.scdh);

		numberOfQuiz = QUIZ_NUM;

		successAudio = "success.mp3";
		failAudio = "fail.mp3";

	}

	public boolean isCompleted() {
		return position >= numberOfQuiz;
	}

	public boolean isWrong() {
		return wrong;
	}

	public String getSuccessAudio() {
		return successAudio;
	}

	public String getFailAudio() {
		return failAudio;
	}

	public Bitmap getAvatarImg() {
		return avatarImg;
	}

	public void loadQuiz() {
		quiz = application.getQuiz().get(position, application.getCurrentUser().getType());
	}

	public boolean hasTimeLimit() {
		// A missing or non-positive time means the quiz has no time limit.
		int time = quiz.optInt("time", 0);
		return time>0;
	}

	public boolean hasLongExplainText() {
		// An explanation longer than 200 characters counts as long, and a missing explanation
		// counts as empty.
		return quiz.optString("explain", "").length()>200;
	}

	public int getTimeLimit() {
		return quiz.optInt("time", 0);
	}

	public JSONObject getQuiz() {
		return quiz;
	}

	public int getPosition() {
		return position;
	}

	public int getNumberOfQuiz() {
		return numberOfQuiz;
	}

	/**
	 * Besides scoring, this also marks the current quiz as old through the application's quiz
	 * store.
	 */
	public void addScore(int score) {
		position++;
		totalScore += score;
		addedScore = score;
		wrong = score == 0;
		application.getQuiz().updateQuizToOld(quiz);
	}

	public int getTotalScore() {
		return totalScore;
	}

	public int getAddedScore() {
		return addedScore;
	}
}
