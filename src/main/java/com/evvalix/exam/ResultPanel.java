/*
 * Shows feedback after a quiz is graded. show fills in the title, the answer line and an optional
 * explanation, plays a success or fail sound taken from the exam context, and starts a fade-in.
 * The animation listener keeps the container invisible until the fade-in ends, and it shows a
 * native ad unless the explanation is long. Tapping the container hides it, stops the audio and,
 * if a result was shown, asks QuizPanel to start the next quiz. The hide and hasShownAnswer flags
 * tie these callbacks together.
 */
package com.evvalix.exam;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.util.VerifyUtil;
import com.alnora.view.ProgressCallback;
import com.alnora.view.RoundProgressBar;
import com.evvalix.R;
import com.evvalix.activity.QuizActivity;
import com.evvalix.audio.AudioPlayer;

public class ResultPanel {
    /**
     * Set by hide and cleared by show; the animation end checks it, so a tap during the fade-in
     * keeps the container hidden.
     */
    private boolean hide = false;
    private AudioPlayer audioPlayer;
    private TextView answerTitle;
    private TextView answerResult;
    private TextView answerExplain;
    private RelativeLayout answerContainer;
    private RoundProgressBar roundProgressBar;
    private boolean hasShownAnswer;
    private Animation fadeInAnimation;
    private String wrongAnswerResult;
    private String wrongAnswerTitle;
    private String rightAnswerResult;
    private String rightAnswerTitle;
    private ViewGroup adAnswerContainer;

    public ResultPanel(final QuizActivity ctx, final QuizPanel quizPanel) {
        wrongAnswerResult = ctx.getString(R.string.wrong_answer_result);
        wrongAnswerTitle = ctx.getString(R.string.wrong_answer_title);
        rightAnswerResult = ctx.getString(R.string.right_answer_result);
        rightAnswerTitle = ctx.getString(R.string.right_answer_title);

        roundProgressBar = (RoundProgressBar) ctx.findViewById(R.id.play_progress);
        adAnswerContainer = (ViewGroup)ctx.findViewById(R.id.native_ad_container_answer);
        audioPlayer = new AudioPlayer(ctx, new ProgressCallback() {
            @Override
            public void updateProgress(int progress) {
                // Negative progress values are ignored, so the bar stays where it was.
                if (progress >= 0) {
                    roundProgressBar.setProgress(progress);
                }
            }

            @Override
            public int getProgress() {
                return roundProgressBar.getProgress();
            }
        });

        answerResult = (TextView) ctx.findViewById(R.id.result_answer);
        answerTitle = (TextView) ctx.findViewById(R.id.result_title);
        answerExplain = (TextView) ctx.findViewById(R.id.result_explain);
        answerContainer = (RelativeLayout) ctx.findViewById(R.id.answer_group);
        answerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // hasShownAnswer is cleared after this check, so a second tap only hides the panel
                // and does not start another quiz.
                if (hasShownAnswer) {
                    quizPanel.start();
                }
                hasShownAnswer = false;
            }
        });

        fadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.answer_fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The container stays invisible while it fades in; onAnimationEnd makes it
                // visible.
                answerContainer.setVisibility(View.INVISIBLE);
                boolean hasLongExplainText = quizPanel.getExamContext().hasLongExplainText();
                // For a long explanation the ad container is removed and no ad is requested.
                // Otherwise the ad is shown now and its exposure is checked when the animation
                // ends.
                if(hasLongExplainText) {
                    adAnswerContainer.setVisibility(View.GONE);
                }else {
                    adAnswerContainer.setVisibility(View.VISIBLE);
                    ctx.showAnswerNativeAd();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!hide) {
                    answerContainer.setVisibility(View.VISIBLE);
                }
                boolean hasLongExplainText = quizPanel.getExamContext().hasLongExplainText();
                if(!hasLongExplainText) {
                    ctx.checkAnswerExposed();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void hide() {
        // The guard means repeated calls stop the audio only once per shown result.
        if (!hide) {
            hide = true;
            answerContainer.setVisibility(View.INVISIBLE);
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        }
    }

    public void show(ExamContext examContext, Result result, int coin) {
        hasShownAnswer = true;
        hide = false;
        answerExplain.setText("");
        // The explanation is cleared each time, so the previous quiz's text never stays behind
        // when the new quiz has none.
        answerExplain.setVisibility(View.GONE);

        if (result.isRight()) {
            audioPlayer.playFromAsset(examContext.getSuccessAudio());
            answerResult.setVisibility(View.VISIBLE);
            answerResult.setText(rightAnswerResult);
            // Example: coin 10 is formatted into the right-answer title. A wrong answer puts the
            // user's answer into the result line and the expected answer into the title.
            answerTitle.setText(String.format(rightAnswerTitle, coin));
        } else {
            audioPlayer.playFromAsset(examContext.getFailAudio());
            answerResult.setText(String.format(wrongAnswerResult, result.getUserResult()));
            answerTitle.setText(String.format(wrongAnswerTitle, result.getResult()));
        }
        if (!VerifyUtil.isEmpty(result.getExplain())) {
            answerExplain.setVisibility(View.VISIBLE);
            answerExplain.setText(result.getExplain());
        }

        answerContainer.startAnimation(fadeInAnimation);
    }

    public void release() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }
}
