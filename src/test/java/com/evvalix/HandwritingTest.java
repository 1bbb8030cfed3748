/*
 * Plays handwriting quizzes end to end through Play, which launches the quiz screen and draws
 * stroke templates onto each character's page. The tests check paging by arrows, dots and swipes;
 * erasing; the hint toggle; per-character submission; alternative and look-alike answers; and the
 * hint keyboard that offers the best candidates when a drawing is not recognised. Play.put and
 * Play.add set which quiz rows come first.
 */
package com.evvalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnora.paint.DrawingView;
import com.evvalix.entity.Quiz;
import com.wwengine.hw.WWHandWrite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {

    /**
     * Besides returning the current page, this asserts that the only selected dot is the one for
     * that page.
     */
    private static int page(Play p) {
        ViewGroup dots = p.v(R.id.dot_container);
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals(i == ((ViewFlipper) p.v(R.id.view_flipper)).getDisplayedChild(), dots.getChildAt(i).isSelected());
        }
        return ((ViewFlipper) p.v(R.id.view_flipper)).getDisplayedChild();
    }

    /**
     * A horizontal drag at y = 10, split into down, a midpoint move and up. A drag from 300 to 50
     * pages forward, and one from 50 to 300 pages back.
     */
    private static void swipe(View v, float from, float to) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, to, 10, 0));
    }

    private static void assertRight(Play p, boolean right) {
        // The result counts as right only when the result text equals the right-answer string
        // exactly.
        assertEquals(right, p.a.getString(R.string.right_answer_result).equals(p.text(R.id.result_answer)));
    }

    @Test
    public void pagesArrowsSwipeEraseHintAndSubmit() {
        Play.put(8, 0); // 上中下, "shang zhong xia"
        Play p = new Play();
        ViewFlipper flipper = p.v(R.id.view_flipper);
        assertEquals(3, flipper.getChildCount());
        assertEquals("shang  zhong  xia", p.text(R.id.hwr_header));
        String[] pinyin = {"shang", "zhong", "xia"};
        for (int i = 0; i < 3; i++) {
            assertEquals(pinyin[i], ((TextView) flipper.getChildAt(i).findViewById(R.id.pin_yin)).getText().toString());
        }
        assertEquals(0, page(p));
        assertFalse(p.shown(R.id.prev_container));
        p.click(R.id.next_container);
        assertEquals(1, page(p));
        assertTrue(p.shown(R.id.prev_container));
        p.click(R.id.prev_container);
        assertEquals(0, page(p));
        swipe(p.v(R.id.dot_container), 300, 50);
        assertEquals(1, page(p));
        swipe(p.v(R.id.dot_container), 50, 300);
        assertEquals(0, page(p));

        p.draw(0, '下');
        p.click(R.id.button_erase);
        // Erasing leaves the drawing view with null points, not an empty list.
        assertNull(((DrawingView) p.page(0)).getPoints());

        String hide = p.a.getString(R.string.button_hidden);
        String replay = p.a.getString(R.string.button_replay);
        assertEquals(hide, p.text(R.id.button_hint));
        p.click(R.id.button_hint);
        assertFalse(p.shown(R.id.question_text));
        assertEquals(replay, p.text(R.id.button_hint));
        p.click(R.id.button_hint);
        assertTrue(p.shown(R.id.question_text));
        assertEquals(hide, p.text(R.id.button_hint));

        // Each submit moves to the next character's page. The answer panel stays hidden until the
        // last character is in.
        for (int i = 0; i < 3; i++) {
            assertEquals(i, page(p));
            assertFalse(p.v(R.id.answer_group).getVisibility() == View.VISIBLE);
            p.draw(i, "上中下".charAt(i));
            p.click(R.id.button_submit);
        }
        // The result is read only after a second of idling.
        Play.idle(1000);
        assertRight(p, true);
    }

    @Test
    public void anyAnswerOrLookAlikeCountsElseWrong() throws Exception {
        Play.put(9, 0); // 二:两
        Play.add(1, Quiz.INPUT_HWR_CHINESE, "再", "", 30);
        Play.put(10, 2); // 大
        Play p = new Play();
        // Drawing the part after the colon, 两, also counts as right.
        p.draw(0, '两');
        p.click(R.id.button_submit);
        assertRight(p, true);
        p.next();
        assertEquals("", p.text(R.id.hwr_header));
        // The bytes follow the same line layout that Play.draw reads: a character, 1024, then
        // strokes of x,y points.
        WWHandWrite.hwInit("在 1024 10,50 90,50".getBytes(StandardCharsets.UTF_8), 0);
        p.draw(0, '一');
        p.click(R.id.button_submit);
        assertRight(p, true);
        p.next();
        // Submitting with nothing drawn is wrong, and the result shows "?" as the answer.
        p.click(R.id.button_submit);
        assertEquals(p.a.getString(R.string.wrong_answer_result, "?"), p.text(R.id.result_answer));
    }

    @Test
    public void hintKeyboardOffersTheEightBest() {
        Play.put(13, 0); // 龘, in R.string.unknown
        Play.put(8, 1); // 上中下
        Play p = new Play();
        p.draw(0, '一');
        p.click(R.id.button_submit);
        assertTrue(p.shown(R.id.my_keyboard));
        StringBuilder labels = new StringBuilder();
        // The hint keyboard gives 8 labels of one character each, and one of them is the expected
        // character.
        for (int i = 0; i < 8; i++) labels.append(p.keys().get(i).label);
        assertEquals(8, labels.length());
        assertTrue(labels.indexOf("龘") >= 0);
        // -3 is Keyboard.KEYCODE_CANCEL. It closes the hint keyboard without choosing.
        p.key(-3);
        assertFalse(p.shown(R.id.my_keyboard));
        p.click(R.id.button_submit);
        assertTrue(p.shown(R.id.my_keyboard));
        p.pick("龘");
        assertFalse(p.shown(R.id.my_keyboard));
        p.click(R.id.button_erase);
        p.draw(0, '一');
        p.click(R.id.button_submit);
        assertTrue(p.shown(R.id.my_keyboard));
        p.pick("龘");
        p.click(R.id.button_submit);
        assertRight(p, true);
        p.next();

        p.draw(0, '土'); // 上 is among its eight best
        p.click(R.id.button_submit);
        assertTrue(p.shown(R.id.my_keyboard));
        p.pick("上");
        assertEquals(1, page(p));
        // The hint that was shown on the page before does not carry over to this page.
        p.draw(1, '一'); // 中 is not among its eight best: no hint, though one was shown before
        p.click(R.id.button_submit);
        assertFalse(p.shown(R.id.my_keyboard));
        assertEquals(2, page(p));
        p.draw(2, '下');
        p.click(R.id.button_submit);
        // One character was set by a hint and the next was not recognised, so the whole answer is
        // wrong.
        assertRight(p, false);
    }
}
