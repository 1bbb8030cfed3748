/*
 * Opens the result screen with various totalScore values and checks what it does to the stored
 * user. A score of 100 raises the type and shows an upgrade banner up to type 5; a lower score
 * adds to fail_time, and the third failure drops the type and resets the count. Further tests
 * check the images per type, the share text for each score band, the share intent and its
 * temporary image, closing with a double back, and replay.
 */
package com.evvalix.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalix.R;
import com.evvalix.TxApplication;
import com.evvalix.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class QuizResultActivityTest {

    /**
     * One application per test: user type and fail_time live in its preferences, so they carry
     * over across open calls.
     */
    private final TxApplication app = (TxApplication) RuntimeEnvironment.getApplication();
    /**
     * TYPES and NAMES are indexed by user type 0 to 5.
     */
    private static final int[] TYPES = {R.drawable.type0, R.drawable.type1, R.drawable.type2,
            R.drawable.type3, R.drawable.type4, R.drawable.type5};
    private static final int[] NAMES = {R.string.type_0, R.string.type_1, R.string.type_2,
            R.string.type_3, R.string.type_4, R.string.type_5};

    /**
     * Each call builds and fully sets up a new activity, which applies the score to the stored
     * user again.
     */
    private QuizResultActivity open(int score) {
        Intent intent = new Intent(app, QuizResultActivity.class).putExtra("totalScore", score);
        return Robolectric.buildActivity(QuizResultActivity.class, intent).setup().get();
    }

    private static int image(QuizResultActivity a, int id) {
        // Gives the resource id the drawable was made from, so it compares with R.drawable values.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(QuizResultActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(QuizResultActivity a, int label) {
        ArrayList<View> found = new ArrayList<>();
        // Clicks the first view in the window whose text contains the label.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(label), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
    }

    private static void back(QuizResultActivity a) {
        // Only the key-down event is sent.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private int failTime() {
        // -1 when no fail_time is stored.
        return app.getPreferenceHelper().get(User.TABLE_NAME).optInt("fail_time", -1);
    }

    @Test
    public void perfectScoreRaisesTypeShowsBannerAndPersists() {
        QuizResultActivity a = open(100);
        // A fresh user at type 0 goes to 1.
        assertEquals(1, new User(app.getPreferenceHelper()).getType());
        View banner = a.findViewById(R.id.pass_group);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(a.getString(R.string.upgrade_tip, a.getString(R.string.type_1)), text(a, R.id.pass_info));
        assertEquals(R.drawable.success, image(a, R.id.result_image));
        // Clicking the banner hides it.
        banner.performClick();
        assertNotEquals(View.VISIBLE, banner.getVisibility());

        for (int i = 0; i < 4; i++) app.getCurrentUser().upgradeType();
        a = open(100);
        // Four more upgrades reach 5, and a further 100 leaves it at 5 with no banner.
        assertEquals(5, new User(app.getPreferenceHelper()).getType());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.pass_group).getVisibility());
        assertEquals(R.drawable.success, image(a, R.id.result_image));
    }

    @Test
    public void thirdFailureBelowPerfectDropsTypeAndRestartsCount() {
        // Starts at type 1, so 99 and 0 are two failures with the type kept.
        app.getCurrentUser().upgradeType();
        open(99);
        open(0);
        assertEquals(2, failTime());
        assertEquals(1, new User(app.getPreferenceHelper()).getType());
        QuizResultActivity a = open(50);
        // The third failure, 50, drops the type to 0, resets the count and shows a toast naming
        // type 0.
        assertEquals(0, new User(app.getPreferenceHelper()).getType());
        assertEquals(0, failTime());
        assertEquals(a.getString(R.string.downgrade_tip, a.getString(R.string.type_0)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fail, image(a, R.id.result_image));
        open(10);
        // Another failure at type 0 leaves both the count and the type at 0.
        assertEquals(0, failTime());
        assertEquals(0, app.getCurrentUser().getType());
    }

    @Test
    public void typeImageAndTipFollowTypeAndCoverIsOneOfSix() {
        Integer[] covers = {R.drawable.cover_1, R.drawable.cover_2, R.drawable.cover_3,
                R.drawable.cover_4, R.drawable.cover_5, R.drawable.cover_6};
        for (int t = 0; t <= 5; t++) {
            // A 60 at a fresh type 0 is a failure that leaves it at 0, and each later 100 raises
            // it by one, so t equals the type on every pass.
            QuizResultActivity a = open(t == 0 ? 60 : 100);
            assertEquals(TYPES[t], image(a, R.id.type_group));
            if (t > 0) {
                assertEquals(a.getString(R.string.upgrade_tip, a.getString(NAMES[t])), text(a, R.id.pass_info));
            }
            // The cover must be one of the six.
            assertTrue(Arrays.asList(covers).contains(image(a, R.id.lesson_image)));
        }
    }

    @Test
    public void shareTextFollowsScoreBands() {
        // 80 gives the score text, 60 the encouragement and 59 the try-again text, so the lower
        // band starts at 60.
        assertEquals(app.getString(R.string.share_score), text(open(80), R.id.share_text));
        assertEquals(app.getString(R.string.share_encourage), text(open(60), R.id.share_text));
        assertEquals(app.getString(R.string.share_try_again), text(open(59), R.id.share_text));
    }

    @Test
    public void shareSendsImageAndTextBackDeletesItAndDoubleBackCloses() {
        QuizResultActivity a = open(80);
        click(a, R.string.button_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_score), send.getStringExtra(Intent.EXTRA_TEXT));
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared image is a non-empty file at the stream URI's path.
        assertTrue(file.length() > 0);

        // The first back deletes the shared file and warns with a toast instead of closing.
        back(a);
        assertFalse(file.exists());
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
        // After 2001 ms the first back has expired, so this back only warns again.
        ShadowLooper.idleMainLooper(2001, MILLISECONDS);
        back(a);
        assertFalse(a.isFinishing());
        // 1500 ms later the next back falls inside the window and closes the screen.
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void replayStartsQuizAndCloses() {
        QuizResultActivity a = open(40);
        // Replay starts the quiz screen and finishes this one.
        click(a, R.string.button_play_again);
        assertEquals(QuizActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
