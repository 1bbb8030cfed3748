/*
 * Drives the quiz screen end to end under Robolectric through the Play helper. Each test seeds or
 * reorders quizzes with Play.put and Play.add before the Play is built, then answers, types, draws
 * or picks choices and moves on with next, checking views, the timer, coins, sounds and ads along
 * the way. A run ends after ten right answers or at the first wrong one, and the result screen
 * then gets the score. Other tests cover an offline start, an interrupted exam, and how used
 * quizzes of one type come back in the database.
 */
package com.evvalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.alnora.view.RoundProgressBar;
import com.evvalix.activity.QuizResultActivity;
import com.evvalix.entity.Quiz;
import com.google.android.gms.ads.NativeExpressAdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    /**
     * Takes the next started intent and expects the result activity with the score in totalScore;
     * the -1 default makes a missing extra fail. The quiz screen must also be finishing. The
     * intent is consumed, so a second call in the same test sees the one after it, or null.
     */
    private static void assertResultScreen(Play p, int score) {
        Intent next = shadowOf(p.a).getNextStartedActivity();
        assertEquals(QuizResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(score, next.getIntExtra("totalScore", -1));
        assertTrue(p.a.isFinishing());
    }

    @Test
    public void tenRightAnswersOpenTheResultScreen() {
        Play p = new Play();
        // Type of each of the ten default questions in order, with nothing seeded; changing how
        // quizzes are picked or the seed data breaks this sequence.
        int[] types = {0, 1, 2, 2, 4, 5, 5, 5, 5, 5};
        for (int n = 1; n <= 10; n++) {
            assertEquals("" + n, p.text(R.id.quiz_progress));
            assertEquals("/10", p.text(R.id.quiz_total));
            assertEquals(types[n - 1], p.quiz().optInt("type"));
            // No result screen may start before the tenth answer.
            assertNull(shadowOf(p.a).getNextStartedActivity());
            p.answer();
            p.next();
        }
        // Ten right answers at 10 points each give 100.
        assertResultScreen(p, 100);
    }

    @Test
    public void firstWrongAnswerEndsTheRun() {
        Play p = new Play();
        p.answer();
        p.next();
        // Key -4 with nothing typed submits an empty answer, which counts as wrong, so only the
        // first question's 10 points remain.
        p.key(-4);
        p.next();
        assertResultScreen(p, 10);
    }

    @Test
    public void keyboardsTypeIntoUserInput() {
        Play p = new Play();
        for (int n = 0; n < 2; n++) {
            String header = p.quiz().optString("hwr_header");
            // Each key mirrors one character of hwr_header, in order: 9 keys on the first question
            // and 12 on the second.
            assertEquals(n == 0 ? 9 : 12, header.length());
            for (int i = 0; i < header.length(); i++) {
                assertEquals(header.substring(i, i + 1), p.keys().get(i).label);
                assertEquals(header.charAt(i), p.keys().get(i).codes[0]);
            }
            assertTrue(p.shown(R.id.my_keyboard));
            // A leading space and a trailing x are typed around the answer; after key -5 and then
            // -4 the result must still read as right.
            p.type(" " + p.quiz().optString("answer") + "x");
            p.key(-5);
            p.key(-4);
            assertEquals(p.a.getString(R.string.right_answer_result), p.text(R.id.result_answer));
            p.next();
        }
    }

    @Test
    public void letterAndNumberPanelsForTheirRows() throws Exception {
        // Seeds a letter question and a number question as the first two, before the screen opens;
        // the stored letter answer has a capital and a trailing space.
        Play.add(0, Quiz.INPUT_HWR_LETTER, "Cat ", "", 30);
        Play.add(1, Quiz.INPUT_HWR_NUMBER, "42", "", 30);
        Play p = new Play();
        // The letter panel's first key is q and the number panel's first key is 1.
        assertEquals("q", p.keys().get(0).label);
        p.type("cat");
        assertEquals("cat", p.text(R.id.user_input));
        p.key(-4);
        p.next();
        assertEquals("1", p.keys().get(0).label);
        p.type("42");
        p.key(-4);
        p.next();
        // Progress can only reach 3 if both answers counted as right, because a wrong one ends the
        // run, so the lowercase cat matched the stored answer.
        assertEquals("3", p.text(R.id.quiz_progress));
    }

    @Test
    public void choices() {
        // With these seeds the run asks 15, 17, 20 and then 16, as the answers below show.
        Play.put(15, 0); // single: B
        Play.put(17, 1); // several: A,C
        Play.put(20, 2); // yes/no: 错
        Play.put(16, 2); // single: A, after 20
        Play p = new Play();
        // On a single choice the second pick replaces the first, which leaves B.
        p.choose(0);
        p.choose(1);
        p.click(R.id.choice_button_submit);
        p.next();
        // Several-choice picks toggle: C on, B on, A on, then B off again, which leaves A and C.
        p.choose(2);
        p.choose(1);
        p.choose(0);
        p.choose(1);
        p.click(R.id.choice_button_submit);
        p.next();
        p.choose(1);
        p.click(R.id.choice_button_submit);
        p.next();
        // Three right answers at 10 each.
        assertEquals(30, p.panel().getExamContext().getTotalScore());
        // Submitting with nothing picked is wrong, and the title names the right option A; the
        // score stays at 30.
        p.click(R.id.choice_button_submit);
        assertEquals(p.a.getString(R.string.wrong_answer_title, "A"), p.text(R.id.result_title));
        p.next();
        assertResultScreen(p, 30);
    }

    @Test
    public void timerCountsDownFromTheCutTimeAndSubmitsAtZero() throws Exception {
        Play.app().getCurrentUser().upgradeType();
        Play.app().getCurrentUser().upgradeType();
        Play.put(1, 0); // time 40
        Play.put(8, 1);
        Play.add(4, Quiz.INPUT_CHOICE, "A", "", 11);
        assertEquals(10, Play.app().getQuiz().get(4, 1).optInt("time"));
        Play p = new Play();
        // 40 * 0.7225 = 28.9, shown truncated as 28.
        assertEquals("28", p.text(R.id.timer)); // 40 * 0.85^2
        Play.idle(3000);
        // Three seconds later the timer shows 25.
        assertEquals("25", p.text(R.id.timer));
        // The answer is typed but not submitted.
        p.type(p.quiz().optString("answer"));
        // 24 more seconds leave 1 on the clock, and the answer group must already be hidden.
        Play.idle(24000);
        assertFalse(p.v(R.id.answer_group).getVisibility() == View.VISIBLE);
        Play.idle(2000);
        // At zero the typed answer is submitted without a key press and counts as right.
        assertEquals(p.a.getString(R.string.right_answer_result), p.text(R.id.result_answer));
        p.next();
        // 60 * 0.7225 = 43.35, shown as 43.
        assertEquals("43", p.text(R.id.timer)); // 上中下: 60 * 0.85^2
        p.draw(0, '上');
        // 44 seconds run past the 43 shown, so time runs out with one of three characters drawn;
        // the result shows it followed by ?? and counts as wrong.
        Play.idle(44000);
        assertEquals(p.a.getString(R.string.wrong_answer_result, "上??"), p.text(R.id.result_answer));
    }

    @Test
    public void resultPanelShowsPlaysAndCounts() throws Exception {
        // Async tasks run inline. Asset descriptors become sources keyed by offset, and every
        // source the player opens is recorded with a 2000 ms length, so sounds can be compared by
        // source.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        Play.put(21, 0); // choice A, explain over 200 characters
        Play.put(6, 1);
        Play.put(3, 2); // no explain
        // Gives quiz 6 an explain of exactly 200 characters; the second answer relies on it to
        // show the answer ad.
        ContentValues explain = new ContentValues();
        explain.put("explain", "x".repeat(200));
        Play.app().getDbHelper().update("quiz", explain, "_id=6", null);
        Play p = new Play();
        NativeExpressAdView ad = p.v(R.id.adView);
        RoundProgressBar ring = p.v(R.id.play_progress);
        p.answer();
        Play.idle(500);
        assertEquals(p.a.getString(R.string.right_answer_title, 10), p.text(R.id.result_title));
        assertEquals(p.a.getString(R.string.right_answer_result), p.text(R.id.result_answer));
        assertEquals(p.quiz().optString("explain"), p.text(R.id.result_explain));
        assertEquals(View.GONE, p.v(R.id.native_ad_container_answer).getVisibility());
        // The first quiz's explain does not open the answer ad, so no ad is requested.
        assertFalse(ad.isLoaded());
        // The first sound recorded is success.mp3.
        assertEquals(asset("success.mp3"), played.get(0));
        int progress = ring.getProgress();
        Play.idle(500);
        // The ring has moved after the first 500 ms and keeps growing over the next 500.
        assertTrue(progress > 0 && ring.getProgress() > progress);
        p.next();
        // Coins are shown after next: 10 for one right answer, with a running +10 animation.
        assertEquals("10", p.text(R.id.coin_text));
        assertEquals("+10", p.text(R.id.add_coin_text));
        assertTrue(p.v(R.id.add_coin_text).getAnimation() != null);
        p.answer();
        Play.idle(500);
        assertTrue(p.shown(R.id.native_ad_container_answer) && ad.isLoaded()); // 200 characters
        p.next();
        assertEquals("20", p.text(R.id.coin_text));
        // A partial answer to quiz 3: the result shows the typed text, the title shows the full
        // answer, and there is no explain.
        p.type("处处");
        p.key(-4);
        Play.idle(500);
        assertEquals(p.a.getString(R.string.wrong_answer_result, "处处"), p.text(R.id.result_answer));
        assertEquals(p.a.getString(R.string.wrong_answer_title, "处处闻啼鸟"), p.text(R.id.result_title));
        assertFalse(p.shown(R.id.result_explain));
        // Each answer plays one sound, so index 2 is the third answer's, fail.mp3.
        assertEquals(asset("fail.mp3"), played.get(2));
    }

    /**
     * Builds the source the player would get for the asset, through the same offset transform, so
     * it equals a recorded source.
     */
    private static DataSource asset(String name) throws Exception {
        AssetFileDescriptor fd = Play.app().getAssets().openFd(name);
        return DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
    }

    @Test
    public void offlineShowsTheTipAndExitJustCloses() {
        Play first = new Play();
        first.answer();
        ConnectivityManager cm = (ConnectivityManager) Play.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi reads as disconnected from here on; the first answer was given while still online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        first.next();
        // With no network, next shows the need-internet tip in place of the question and hides
        // both the answer panel and the keyboard.
        assertEquals(first.a.getString(R.string.lesson_need_internet), first.text(R.id.question_text));
        assertFalse(first.shown(R.id.answer_panel_container));
        assertFalse(first.shown(R.id.my_keyboard));
        // A new screen opened while offline shows the tip from its first question.
        Play p = new Play();
        assertEquals(p.a.getString(R.string.lesson_need_internet), p.text(R.id.question_text));
        assertTrue(p.shown(R.id.question_text));
        assertFalse(p.shown(R.id.answer_panel_container));
        p.a.exit(null);
        assertTrue(p.a.isFinishing());
        // Exiting from the offline tip starts no result screen, unlike an exit during an exam.
        assertNull(shadowOf(p.a).getNextStartedActivity());
    }

    @Test
    public void interruptedExamContinuesOrExits() {
        Play p = new Play();
        p.answer();
        p.next();
        // Pause, stop and save stand for an interruption; the screen then offers to continue or
        // exit in place of the answer panel.
        p.controller.pause().stop().saveInstanceState(new Bundle());
        assertTrue(p.shown(R.id.operate_group));
        assertFalse(p.shown(R.id.answer_panel_container));
        p.controller.start().resume();
        // After start and resume, continueExam returns to question 2 with the operate group
        // hidden.
        p.a.continueExam(null);
        assertFalse(p.shown(R.id.operate_group));
        assertEquals("2", p.text(R.id.quiz_progress));
        p.answer();
        p.next();
        p.controller.saveInstanceState(new Bundle());
        // Exiting after two right answers opens the result screen with 20.
        p.a.exit(null);
        assertResultScreen(p, 20);
    }

    @Test
    public void usedQuizzesComeBackOnlyWhenAllOfTheTypeAreUsed() {
        Quiz quiz = Play.app().getQuiz();
        Set<Integer> asked = new HashSet<>();
        // Five gets in a row must return five different ids, each marked old right after.
        for (int i = 0; i < 5; i++) {
            JSONObject q = quiz.get(4, 0);
            assertTrue(asked.add(q.optInt("_id")));
            quiz.updateQuizToOld(q);
        }
        String before = seqs();
        assertFalse(seqs().contains("\"status\":1"));
        // A later get returns one of the five ids, which shows all type-4 quizzes were used.
        assertTrue(asked.contains(quiz.get(4, 0).optInt("_id")));
        assertFalse(seqs().contains("\"status\":2"));
        // After that get no row has status 2, and the rows are not just the snapshot with each 2
        // turned into 1.
        assertFalse(before.replace("\"status\":2", "\"status\":1").equals(seqs()));
    }

    private static String seqs() {
        // All type-4 rows as JSON text, so status values can be checked by substring.
        JSONArray rows = Play.app().getDbHelper().getList("quiz", new com.alnora.db.Query[]{new com.alnora.db.Query("type", 4)});
        return rows.toString();
    }
}
