/*
 * Manages the handwriting canvases for one quiz: a canvas in a ViewFlipper and an indicator dot
 * for each character of the answer. The user moves between them with the prev/next controls or by
 * swiping on the dot row. Every forward move goes through displayTipKeyboard, which can stop the
 * move and open a keyboard of recognizer candidates when the current strokes don't already read as
 * the answer. A pick from that keyboard is stored in userSelectedAnswer and moves forward, and
 * HwrAnswerPanel reads those picks and the raw strokes when grading. startExam must run before any
 * navigation, because it sets the answers and the pick array that the other methods index.
 */
package com.evvalix.exam;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnora.gesture.SwipeGestureDetector;
import com.alnora.paint.DrawingView;
import com.alnora.util.RandomUtil;
import com.alnora.view.CustomKeyboard;
import com.alnora.view.EmptyOnKeyboardActionListener;
import com.evvalix.R;

import java.util.List;

public class HwrPaintPanel {

    /**
     * Index of the visible canvas and its dot; showNext and showPrev keep it within 0 to
     * quizWords-1.
     */
    private int currentQuizWord = 0;

    private int quizWords = 0;

    private ViewFlipper flipper;

    private LinearLayout dotContainer;

    private View nextContainer;

    private View prevContainer;

    private Activity ctx;

    /**
     * Holds one slot per character, where null means nothing was picked from the suggestion
     * keyboard.
     */
    private String[] userSelectedAnswer;

    private String[][] answers;

    /**
     * Set once a suggestion keyboard was warranted in this quiz, which lets erase drop picks.
     */
    private boolean shownHint;

    private boolean is3D;

    public HwrPaintPanel(Activity ctx) {
        this.ctx = ctx;
        this.is3D = false;

        flipper = (ViewFlipper) ctx.findViewById(R.id.view_flipper);
        dotContainer = (LinearLayout) ctx.findViewById(R.id.dot_container);
        prevContainer = ctx.findViewById(R.id.prev_container);
        nextContainer = ctx.findViewById(R.id.next_container);

        // Swiping left moves forward and swiping right moves back, and only touches on the dot row
        // are watched.
        final GestureDetector gestureDetector = new SwipeGestureDetector(ctx,
            new SwipeGestureDetector.SwipeAction() {
                @Override
                public void swipeLeft() {
                    showNext();
                }

                @Override
                public void swipeRight() {
                    showPrev();
                }
            }).getGestureDetector();
        dotContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }


    /**
     * When pinyin is given it needs at least words entries, one label per canvas. Each call clears
     * the previous dots and canvases, so afterwards the flipper's child count equals words, and
     * the prev/next listeners are replaced.
     */
    public void startExam(String[] pinyin, int words, String[][] answers) {

        shownHint = false;
        currentQuizWord = 0;
        quizWords = words;
        this.answers = answers;
        userSelectedAnswer = new String[words];

        dotContainer.removeAllViews();
        flipper.removeAllViews();

        LayoutInflater mInflater = LayoutInflater.from(ctx);

        for (int i = 0; i < quizWords; i++) {
            mInflater.inflate(R.layout.dot, dotContainer, true);
            mInflater.inflate(R.layout.hwr_canvas, flipper, true);
        }

        if (pinyin != null) {
            for (int i = 0; i < quizWords; i++) {
                View view = flipper.getChildAt(i);
                assert view != null;
                TextView pinYinView = (TextView) view.findViewById(R.id.pin_yin);
                pinYinView.setText(pinyin[i]);
            }
        }

        // The first dot starts selected, prev is hidden, and next is shown only when there is a
        // second character.
        selectDot(currentQuizWord);

        prevContainer.setVisibility(View.INVISIBLE);
        if (quizWords > 1) {
            nextContainer.setVisibility(View.VISIBLE);
        } else {
            nextContainer.setVisibility(View.INVISIBLE);
        }

        prevContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrev();
            }
        });

        nextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });

    }

    public void erase() {
        View currentView = flipper.getCurrentView();
        assert currentView != null;
        DrawingView drawingView = (DrawingView) currentView.findViewById(R.id.drawingView);
        drawingView.clear();
        // The pick is cleared only once a hint was shown in this quiz, so redrawn strokes get
        // recognized instead. shownHint stays set until the next startExam.
        if(shownHint && userSelectedAnswer.length > currentQuizWord) {
            userSelectedAnswer[currentQuizWord] = null;
        }
    }

    /**
     * The array is sized by the flipper's children, which startExam makes equal to words. Each
     * entry is whatever DrawingView returns, and HwrAnswerPanel reads a null entry as "?".
     */
    public short[][] getHwrPoints() {

        short[][] points = new short[flipper.getChildCount()][];
        for (int i = 0; i < flipper.getChildCount(); i++) {
            View view = flipper.getChildAt(i);
            assert view != null;
            DrawingView drawingView = (DrawingView) view.findViewById(R.id.drawingView);
            points[i] = drawingView.getPoints();
        }
        return points;
    }

    /**
     * True when any alternative's character at the current position is one that HwrRecognizer
     * reports as unknown.
     */
    private boolean isUnknown() {
        boolean unknown = false;
        for (String[] answer : answers) {
            String currentAnswer = answer[currentQuizWord];
            if (HwrRecognizer.isUnknown(currentAnswer)) {
                unknown = true;
                break;
            }
        }
        return unknown;
    }

    /**
     * Returns true only when it opened the keyboard, and callers treat that as a reason not to
     * move forward. It returns false when the canvas is empty or a pick already exists for this
     * character. It also returns false when the top recognition equals any alternative's
     * character, or when a recognizable character is missing from the eight candidates.
     */
    private boolean displayTipKeyboard() {
        short[] points = getCurrentPoints();

        if (points == null || points.length == 0) {
            return false;
        }

        if (userSelectedAnswer[currentQuizWord] == null) {

            for(String[] answer : answers) {
                String currentAnswer = answer[currentQuizWord];
                // If the top recognition already equals this character of any alternative, the
                // writing is accepted as it is and no keyboard opens.
                if(HwrRecognizer.recognizeChinese(points).equals(currentAnswer)){
                    return false;
                }
            }

            String[] suggests;
            // Unknown characters always get the keyboard, because the candidates are patched below
            // so that they contain the character.
            if(isUnknown()) {
                shownHint = true;
            } else {
                suggests = HwrRecognizer.recognizeChinese(points, 8);

                // shownHint may be left from an earlier word, so this word's match is kept apart.
                boolean suggested = false;
                for(String[] answer : answers) {
                    String currentAnswer = answer[currentQuizWord];
                    for (String suggest : suggests) {
                        if (suggest.equals(currentAnswer)) {
                            shownHint = suggested = true;
                            break;
                        }
                    }
                }
                if(!suggested) {
                    return false;
                }
            }

            KeyboardView keyboardView = (KeyboardView) ctx.findViewById(R.id.my_keyboard);
            final CustomKeyboard hintKeyboard = new CustomKeyboard(ctx, keyboardView, R.xml.keyboard_tip, false);
            // The candidates are computed again. For unknown characters, one slot chosen by
            // RandomUtil.random(8) is overwritten with each alternative's character, so the right
            // character is on offer.
            suggests = HwrRecognizer.recognizeChinese(points, 8);
            if(isUnknown()) {
                for (String[] answer : answers) {
                    String currentAnswer = answer[currentQuizWord];
                    int index = RandomUtil.random(8);
                    suggests[index] = currentAnswer;
                }
            }

            final String[] suggestList = suggests;

            keyboardView.setOnKeyboardActionListener(new EmptyOnKeyboardActionListener() {
                @Override
                public void onKey(int primaryCode, int[] ints) {
                    // The default branch uses the key code as an index into suggestList, so the
                    // keys in keyboard_tip need codes inside its range. A pick stores the
                    // candidate, closes the keyboard and calls showNext, which now passes the
                    // check because a pick exists.
                    switch (primaryCode) {
                        case Keyboard.KEYCODE_SHIFT:
                            break;
                        case Keyboard.KEYCODE_CANCEL:
                            hintKeyboard.hideCustomKeyboard();
                            break;
                        default: {
                            userSelectedAnswer[currentQuizWord] = suggestList[primaryCode];
                            hintKeyboard.hideCustomKeyboard();
                            showNext();
                        }
                    }
                }
            });

            // Labels are written onto the first keys in candidate order, so key i shows
            // suggestList[i].
            List<Keyboard.Key> keys = keyboardView.getKeyboard().getKeys();
            for (int i = 0; i < suggests.length; i++) {
                keys.get(i).label = suggests[i];
            }
            hintKeyboard.showCustomKeyboard(null);
            return true;
        }
        return false;

    }

    private short[] getCurrentPoints() {
        View view = flipper.getChildAt(currentQuizWord);
        assert view != null;
        DrawingView drawingView = (DrawingView) view.findViewById(R.id.drawingView);
        return drawingView.getPoints();
    }

    public String[] getUserSelectedAnswer() {
        return userSelectedAnswer;
    }

    private void showNext() {
        // The keyboard check comes first: if the keyboard opens, the move is dropped, and picking
        // a candidate later calls showNext again. On the last character nothing moves, but the
        // check still runs.
        if (!displayTipKeyboard() && currentQuizWord < quizWords - 1) {
            flipper.setInAnimation(ctx, R.anim.in_from_right);
            flipper.setOutAnimation(ctx, R.anim.out_from_left);
            flipper.showNext();
            // The post-increment deselects the old dot before the new one is selected. Next hides
            // on reaching the last character, and prev becomes visible.
            deSelectDot(currentQuizWord++);
            selectDot(currentQuizWord);
            if (currentQuizWord == quizWords - 1) {
                nextContainer.setVisibility(View.INVISIBLE);
            }
            prevContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when submitting, and each call does one of three things: opens the keyboard, moves
     * one character forward, or returns true on the last character. For example, with three
     * characters written cleanly and the first showing, the first two submit presses move to the
     * second and third characters, and the third press returns true.
     */
    public boolean hasViewedAllWords() {
        if (!displayTipKeyboard()) {
            if (currentQuizWord < quizWords - 1) {
                showNext();
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Moving back skips the keyboard check. Prev hides at the first character, and next becomes
     * visible.
     */
    private void showPrev() {
        if (currentQuizWord > 0) {
            flipper.setInAnimation(ctx, R.anim.in_from_left);
            flipper.setOutAnimation(ctx, R.anim.out_from_right);
            flipper.showPrevious();
            deSelectDot(currentQuizWord--);
            selectDot(currentQuizWord);
            if (currentQuizWord == 0) {
                prevContainer.setVisibility(View.INVISIBLE);
            }
            nextContainer.setVisibility(View.VISIBLE);
        }
    }

    private void selectDot(int index) {
        View currentDotView = dotContainer.getChildAt(index);
        assert currentDotView != null;
        currentDotView.setSelected(true);
    }

    private void deSelectDot(int index) {
        View currentDotView = dotContainer.getChildAt(index);
        assert currentDotView != null;
        currentDotView.setSelected(false);
    }

}
