package com.evvalix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does, with Robolectric as its host: TxApplication from the
 * manifest, then the launcher activity from its launcher intent. start prints what the screen
 * shows; screenshot writes target/screen.png, through Robolectric's native graphics, which it has
 * for x86-64 Linux only. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evvalix");
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("question: " + text(activity, R.id.question_text));
        int[] panels = {R.id.answer_panel, R.id.input_panel, R.id.hwr_panel, R.id.answer_list, R.id.my_keyboard};
        String[] names = {"answer_panel", "input_panel", "hwr_panel", "answer_list", "my_keyboard"};
        for (int i = 0; i < panels.length; i++) {
            View panel = activity.findViewById(panels[i]);
            System.out.println(names[i] + ": " + (panel.isShown() ? "shown" : "hidden"));
        }
        System.out.println("progress: " + text(activity, R.id.quiz_progress) + " " + text(activity, R.id.quiz_total));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws Exception {
        View root = launch().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
