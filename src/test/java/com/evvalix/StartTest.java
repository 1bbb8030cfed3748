/*
 * Checks that the manifest's launcher intent opens QuizActivity and that, starting from a fresh
 * test database, setup loads quizzes and shows the input panel at question 1.
 */
package com.evvalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evvalix.activity.QuizActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsOnEmptyDatabaseWithQuestionOne() {
        TxApplication app = (TxApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.evvalix");
        assertEquals(QuizActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs create, start and resume, so the first question is on screen.
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class, launch).setup().get();

        // A count above zero shows that setup loaded the quiz table.
        assertTrue(app.getQuiz().count() > 0);
        assertTrue(activity.findViewById(R.id.input_panel).isShown());
        assertEquals("1", ((TextView) activity.findViewById(R.id.quiz_progress)).getText().toString());
    }
}
