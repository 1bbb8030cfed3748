/*
 * Runs an exam one quiz at a time. start either ends the exam by opening the result screen with
 * the total score, or loads the next quiz, swaps in an answer panel chosen by the quiz's input
 * type, and shows the question, timer, input and coin progress. submit is reached from the answer
 * panel or from a timer timeout. It grades the answer, stops the timer, adds the score and shows
 * the result panel, and tapping that panel calls start again. ExamContext holds the quiz and score
 * state that all the panels share.
 */
package com.evvalix.exam;

import android.content.Intent;
import android.view.View;

import com.alnora.http.ConnectionDetector;
import com.alnora.view.TimerView;
import com.evvalix.R;
import com.evvalix.TxApplication;
import com.evvalix.activity.QuizActivity;
import com.evvalix.activity.QuizResultActivity;
import com.evvalix.entity.Quiz;

import org.json.JSONObject;

public class QuizPanel {
    protected QuestionPanel questionPanel;
    protected ResultPanel resultPanel;
    protected AnswerPanel answerPanel;
    protected CoinAndProgressPanel coinAndProgressPanel;
    protected TimerView timerView;

    protected TxApplication application;
    protected QuizActivity ctx;
    protected ExamContext examContext;
    /**
     * True while the no-connection tip is shown in place of a quiz; start clears it once a
     * connection is found.
     */
    private boolean shownTip = false;

    public QuizPanel(TxApplication application, QuizActivity ctx) {
        this.application = application;
        this.ctx = ctx;
        this.examContext = new ExamContext(ctx);
        resultPanel = new ResultPanel(ctx, this);
        questionPanel = new QuestionPanel(ctx, examContext.getAvatarImg());
        coinAndProgressPanel = new CoinAndProgressPanel(ctx);

        timerView = (TimerView) ctx.findViewById(R.id.timer);
        int timerSize = ctx.getResources().getDimensionPixelSize(R.dimen.dp_26);
        timerView.setSize(timerSize);

        timerView.setTimeOutCallback(new TimerView.TimeOutCallback() {
            @Override
            public void timeOut() {
                QuizPanel.this.submit(true);
            }
        });
    }

    public void start() {
        if (examContext.isWrong() || examContext.isCompleted()) {
            int totalScore = examContext.getTotalScore();
            Intent intent = new Intent(ctx, QuizResultActivity.class);
            intent.putExtra("totalScore", totalScore);
            ctx.startActivity(intent);
            ctx.release();
            // Returning here keeps the finished exam from loading another quiz.
            return;
        }

        examContext.loadQuiz();
        // The previous panel is stopped before it is replaced by the panel for the newly loaded
        // quiz.
        if (answerPanel != null) {
            answerPanel.stop();
        }
        answerPanel = initAnswerPanel();
        // When offline, the quiz stays loaded but nothing starts: no timer and no answer input,
        // only the tip.
        if (!ConnectionDetector.isConnected(ctx)) {
            questionPanel.showTip(ctx.getString(R.string.lesson_need_internet));
            shownTip = true;
            return;
        }
        shownTip = false;
        questionPanel.start(examContext.getQuiz());
        startTimer();
        answerPanel.start(examContext.getQuiz());
        coinAndProgressPanel.refresh(examContext);
    }

    public boolean isShownTip() {
        return shownTip;
    }

    public ExamContext getExamContext() {
        return examContext;
    }

    /**
     * Input types are tested in a fixed order, so a quiz matching several tests gets the first. An
     * unmatched type throws with the quiz's input value, or 0 if it is missing.
     */
    protected AnswerPanel initAnswerPanel() {
        AnswerPanel answerPanel;
        JSONObject quiz = examContext.getQuiz();
        if (Quiz.isInputHwr(quiz)) { //手写答题
            answerPanel = new HwrAnswerPanel(ctx, this);
        } else if (Quiz.isInputLetter(quiz)) { //键盘
            answerPanel = new LetterAnswerPanel(ctx, this);
        } else if (Quiz.isInputTip9(quiz)) { //九宫格
            answerPanel = new Tip9AnswerPanel(ctx, this);
        } else if (Quiz.isInputTip12(quiz)) { //十二宫格
            answerPanel = new Tip12AnswerPanel(ctx, this);
        } else if (Quiz.isInputNumber(quiz)) { //单机报数
            answerPanel = new NumberAnswerPanel(ctx, this);
        } else if (Quiz.isInputChoice(quiz)) { //单机选择
            answerPanel = new ChoiceAnswerPanel(ctx, this);
        } else {
            throw new IllegalStateException("un_know input method:" + quiz.optInt("input", 0));
        }
        return answerPanel;
    }

    public void showQuizHint() {
        startTimer();
        questionPanel.start(examContext.getQuiz());
    }

    public void hideQuizHint() {
        questionPanel.hidePopupWindow();
    }

    public boolean hasQuizHint() {
        return questionPanel.hasQuizHint(examContext.getQuiz());
    }

    protected void startTimer() {
        if (examContext.hasTimeLimit()) {
            timerView.setVisibility(View.VISIBLE);
            // A running timer is left alone, so showing the hint again does not restart the
            // countdown.
            if (!timerView.isRunning()) {
                timerView.beginTimer(examContext.getTimeLimit());
            }
        } else {
            timerView.setVisibility(View.GONE);
            timerView.stopTimer();
        }
    }

    public void submit() {
        submit(false);
    }

    public void submit(boolean timeout) {
        JSONObject quiz = examContext.getQuiz();
        Result result = answerPanel.checkAnswer(quiz, timeout);
        // With a null result the method returns before stopping the timer, so nothing is scored
        // and the countdown goes on.
        if (result == null) {
            return;
        }

        timerView.stopTimer();
        // Example: a quiz with score 10 adds 10 when right and 0 when wrong. The result panel is
        // passed 10 either way and uses it in the right-answer title.
        int score = 0;
        if (result.isRight()) {
            score = quiz.optInt("score", 0);
        }
        examContext.addScore(score);
        resultPanel.show(examContext, result, quiz.optInt("score", 0));
    }

    public void stop() {
        timerView.stopTimer();
        resultPanel.hide();
        if (answerPanel != null) {
            answerPanel.stop();
        }
    }

    public void release() {
        resultPanel.release();
        if (answerPanel != null) {
            answerPanel.release();
        }
    }
}
