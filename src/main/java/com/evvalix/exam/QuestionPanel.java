/*
 * Shows the question side of a quiz. The constructor sets the speaker avatar and looks up the
 * popup, image and text views. start hides the popup, then shows it with the quiz "text" field
 * only when that field is non-empty. showTip reuses the same popup for other messages.
 */
package com.evvalix.exam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.util.VerifyUtil;
import com.alnora.view.CircleImageView;
import com.evvalix.R;

import org.json.JSONObject;

public class QuestionPanel {
    protected TextView questionText;
    protected RelativeLayout popupWindow;
    protected ImageView questionImg;

    public QuestionPanel(Activity ctx, Bitmap avatarImg) {
        CircleImageView audioSpeaker = (CircleImageView) ctx.findViewById(R.id.audio_speaker);
        audioSpeaker.setImageBitmap(avatarImg);

        popupWindow = (RelativeLayout) ctx.findViewById(R.id.role_a_popup);
        questionImg = (ImageView) ctx.findViewById(R.id.question_img);
        questionText = (TextView) ctx.findViewById(R.id.question_text);
        // Scrolling movement lets long question text scroll inside the view.
        questionText.setMovementMethod(new ScrollingMovementMethod());
    }

    public void start(JSONObject quiz) {
        popupWindow.setVisibility(View.GONE);

        showImgOrText(quiz);
    }

    public void hidePopupWindow() {
        popupWindow.setVisibility(View.GONE);
    }

    /**
     * Uses the same non-empty "text" test as showImgOrText, so it tells whether start will show
     * the popup.
     */
    public boolean hasQuizHint(JSONObject quiz) {
        return !VerifyUtil.isEmpty(quiz.optString("text", ""));
    }

    public void showTip(String text) {
        popupWindow.setVisibility(View.VISIBLE);
        questionText.setVisibility(View.VISIBLE);
        questionText.setText(text);
    }

    protected void showImgOrText(JSONObject quiz) {
        // Both views are hidden first, so a quiz without text leaves neither one visible.
        questionImg.setVisibility(View.GONE);
        questionText.setVisibility(View.GONE);

        if (!VerifyUtil.isEmpty(quiz.optString("text", ""))) {
            popupWindow.setVisibility(View.VISIBLE);
            questionText.setVisibility(View.VISIBLE);

            String text = quiz.optString("text");
            questionText.setText(text);
        }
    }
}
