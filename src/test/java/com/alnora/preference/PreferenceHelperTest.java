package com.alnora.preference;

import static org.junit.Assert.*;

import android.graphics.Color;

import com.alnora.db.DBHelperTest;
import com.alnora.paint.PaintSetting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DBHelperTest.App.class)
public class PreferenceHelperTest {

    private final DBHelperTest.App app = (DBHelperTest.App) RuntimeEnvironment.getApplication();

    @Test
    public void preferenceTableSavesGetsAndUpdatesEachTypeButRefusesBlob() throws Exception {
        PreferenceHelper prefs = app.getPreferenceHelper();
        JSONObject empty = prefs.get("p");
        assertFalse(empty.getBoolean("b"));
        assertEquals(0.0, empty.getDouble("d"), 0);
        assertEquals("", empty.getString("s"));

        prefs.save("p", new JSONObject().put("b", true).put("i", 7).put("l", 1L << 40).put("d", 2.5)
                .put("s", "a").put("v", "b"));
        JSONObject got = prefs.get("p");
        assertTrue(got.getBoolean("b"));
        assertEquals(7, got.getInt("i"));
        assertEquals(1L << 40, got.getLong("l"));
        assertEquals(2.5, got.getDouble("d"), 0);
        assertEquals("a", got.getString("s"));
        assertEquals("b", got.getString("v"));

        prefs.update("p", "b", false);
        prefs.update("p", "i", 8);
        prefs.update("p", "l", 5L);
        prefs.update("p", "d", -1.25);
        prefs.update("p", "s", "c");
        got = prefs.get("p");
        assertEquals("false 8 5 -1.25 c b", got.get("b") + " " + got.get("i") + " " + got.get("l") + " "
                + got.get("d") + " " + got.get("s") + " " + got.get("v"));

        try {
            prefs.save("pb", new JSONObject().put("bl", new byte[]{1}));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            prefs.get("pb");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void paintSettingDefaultsToBlackPenAndReadsWhatWasSaved() {
        PaintSetting setting = app.getPaintSetting();
        assertEquals(PaintSetting.BRUSH_PEN, setting.getBrushStyle());
        assertEquals(Color.BLACK, setting.getColor());
        setting.setBrushStyle(PaintSetting.BRUSH_MARKER);
        setting.setColor(Color.RED);
        setting.saveSettings();

        PaintSetting fresh = new PaintSetting(app);
        fresh.readSettings();
        assertEquals(PaintSetting.BRUSH_MARKER, fresh.getBrushStyle());
        assertEquals(Color.RED, fresh.getColor());
    }
}
