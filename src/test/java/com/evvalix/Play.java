/*
 * Wraps a launched QuizActivity with the actions a person would take in it: clicking views,
 * pressing keyboard keys, drawing characters, answering and moving on. Every action idles the main
 * looper afterwards so that posted work and animations run before the caller checks anything. The
 * static put and add methods write to the quiz table through the application's database helper,
 * and they must run before the constructor launches the screen. draw reads stroke templates from
 * the hwdata.bin asset and replays them as touch events scaled to the drawing view.
 */
package com.evvalix;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evvalix.activity.QuizActivity;
import com.evvalix.entity.Quiz;
import com.evvalix.exam.QuizPanel;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Starts the quiz screen from the launcher intent and plays it as a person would. */
class Play {
    final ActivityController<QuizActivity> controller;
    final QuizActivity a;

    Play() {
        controller = Robolectric.buildActivity(QuizActivity.class,
                app().getPackageManager().getLaunchIntentForPackage("com.evvalix")).setup();
        a = controller.get();
    }

    static TxApplication app() {
        return (TxApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Each put takes the next value of this counter as its seq, starting at -1000. Rows passed to
     * put earlier are asked earlier.
     */
    private static int order = -1000;

    /** Makes quiz row id (line id of quiz.txt) of the given type, asked before the rest of it. */
    static void put(int id, int type) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("seq", order++);
        app().getDbHelper().update("quiz", v, "_id=?", new String[]{"" + id});
    }

    /** Adds a quiz row asked first among those of its type. */
    static void add(int type, int input, String answer, String header, int time) throws Exception {
        // Each added row is written with status 1, score 10 and a fixed question text.
        app().getDbHelper().save("quiz", new JSONObject().put("status", 1).put("seq", -1).put("type", type)
                .put("score", 10).put("time", time).put("text", "q").put("hwr_header", header)
                .put("input", input).put("answer", answer).put("explain", ""));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    QuizPanel panel() {
        return ReflectionHelpers.getField(a, "quizPanel");
    }

    JSONObject quiz() {
        return panel().getExamContext().getQuiz();
    }

    <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    boolean shown(int id) {
        return v(id).isShown();
    }

    void click(int id) {
        v(id).performClick();
        // The 10 ms idle lets runnables posted by the click run before the next check.
        idle(10);
    }

    /** Presses a key of the keyboard shown, through its action listener. */
    void key(int code) {
        KeyboardView kv = v(R.id.my_keyboard);
        // The listener is fetched by reflection because getOnKeyboardActionListener is protected
        // in KeyboardView.
        KeyboardView.OnKeyboardActionListener l = ReflectionHelpers.callInstanceMethod(kv, "getOnKeyboardActionListener");
        l.onKey(code, new int[]{code});
        idle(10);
    }

    void type(String s) {
        for (char c : s.toCharArray()) key(c);
    }

    List<Keyboard.Key> keys() {
        return ((KeyboardView) v(R.id.my_keyboard)).getKeyboard().getKeys();
    }

    /** Picks the key of the hint keyboard that shows s. */
    void pick(String s) {
        // Only the first 8 keys are searched. The match is pressed with its index as the key code.
        for (int i = 0; i < 8; i++) if (s.equals(keys().get(i).label)) key(i);
    }

    void choose(int pos) {
        ((GridView) v(R.id.answer_list)).performItemClick(null, pos, pos);
    }

    View page(int i) {
        return ((ViewFlipper) v(R.id.view_flipper)).getChildAt(i).findViewById(R.id.drawingView);
    }

    /** Draws on page n the strokes of c's template in hwdata.bin (of 一 when c has none). */
    void draw(int n, char c) {
        // The 20 ms idle gives layout a chance to set the view's size before it is drawn on.
        idle(20);
        View dv = page(n);
        // The view is drawn once on an offscreen bitmap before the touches, so its left, top and
        // right fields are set by the time they are read.
        dv.draw(new Canvas(Bitmap.createBitmap(dv.getWidth(), dv.getHeight(), Bitmap.Config.ARGB_8888)));
        int l = ReflectionHelpers.getField(dv, "left"), t = ReflectionHelpers.getField(dv, "top");
        // Template coordinates run across 100 units of the view's width. On a 300-pixel-wide view,
        // for example, x = 50 maps to left + 150.
        float s = ((int) ReflectionHelpers.getField(dv, "right") - l) / 100f;
        String data;
        try {
            // The \A delimiter makes a single next() call return the whole asset.
            data = new Scanner(app().getAssets().open("hwdata.bin"), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        int at = data.indexOf("\n" + c + " 1024 ");
        // If the character has no template, the 一 line is used. Only the first line found is kept.
        String line = data.substring(at < 0 ? data.indexOf("\n一 1024 ") : at).trim().split("\n")[0];
        // substring(7) skips the character, the space, 1024 and the next space. Strokes are
        // separated by |, points by spaces.
        for (String stroke : line.substring(7).split("\\|")) {
            String[] pts = stroke.trim().split(" ");
            for (int i = 0; i <= pts.length; i++) {
                String[] xy = pts[Math.min(i, pts.length - 1)].split(",");
                float x = l + Float.parseFloat(xy[0]) * s, y = t + Float.parseFloat(xy[1]) * s;
                // Actions 0, 2 and 1 are MotionEvent's DOWN, MOVE and UP. For a stroke "10,50
                // 90,50", i = 0 gives down at the first point, i = 1 gives a move to the second,
                // and i = 2 lifts at the second point again, because the index is clamped.
                dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == pts.length ? 1 : 2, x, y, 0));
            }
        }
    }

    /** Answers the current quiz right. */
    void answer() {
        JSONObject q = quiz();
        String ans = q.optString("answer");
        if (Quiz.isInputChoice(q)) {
            String[] choices = Quiz.getChoices(q);
            // With two choices, the answer is matched as text. With more, it is read as
            // comma-separated letters, where A is position 0.
            if (choices.length == 2) choose(Arrays.asList(choices).indexOf(ans));
            else for (String s : ans.split(",")) choose(s.charAt(0) - 'A');
            click(R.id.choice_button_submit);
        } else if (Quiz.isInputHwr(q)) {
            String word = ans.split(":")[0];
            for (int i = 0; i < word.length(); i++) {
                draw(i, word.charAt(i));
                click(R.id.button_submit);
                // When the hint keyboard appears, the expected character is picked from it. On the
                // last character, submit must be pressed again.
                if (shown(R.id.my_keyboard)) {
                    pick(word.substring(i, i + 1));
                    if (i == word.length() - 1) click(R.id.button_submit);
                }
            }
        } else {
            type(ans);
            key(Keyboard.KEYCODE_DONE);
        }
    }

    /** Taps the answer panel once it has faded in, to go on. */
    void next() {
        // The answer panel fades in over about a second, and the tap only counts once that is
        // done.
        idle(1000);
        click(R.id.answer_group);
        // Robolectric's ViewAnimator keeps its page across removeAllViews(); Android's goes to 0.
        ((ViewFlipper) v(R.id.view_flipper)).setDisplayedChild(0);
    }
}
