/*
 * Tests PreferenceHelper on the application class from DBHelperTest by reading, saving and
 * updating the record "p" as JSON with boolean, int, long, double and string fields. It also tests
 * PaintSetting persistence through saveSettings and readSettings.
 */
package com.alnora.preference;

import static org.junit.Assert.*;

import android.graphics.Color;

import com.alnora.db.DBHelperTest;
import com.alnora.paint.PaintSetting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DBHelperTest.App.class)
public class PreferenceHelperTest {

    private final DBHelperTest.App app = (DBHelperTest.App) RuntimeEnvironment.getApplication();

    @Test
    public void eachTypeIsSavedReadAndUpdatedButBlobIsRefused() throws Exception {
        PreferenceHelper prefs = app.getPreferenceHelper();
        // Before any save, each field reads as its type's empty value: false, 0 or an empty
        // string.
        assertEquals("{\"b\":false,\"i\":0,\"l\":0,\"d\":0,\"s\":\"\",\"v\":\"\"}", prefs.get("p").toString());
        prefs.save("p", new JSONObject().put("b", true).put("i", 7).put("l", 1L << 40).put("d", 2.5)
                .put("s", "a").put("v", "b"));
        // A long of 1L << 40 (1099511627776) survives the round trip unchanged.
        assertEquals("{\"b\":true,\"i\":7,\"l\":1099511627776,\"d\":2.5,\"s\":\"a\",\"v\":\"b\"}", prefs.get("p").toString());
        // update changes one field at a time; v is not updated and keeps "b".
        for (Object[] kv : new Object[][]{{"b", false}, {"i", 8}, {"l", 5L}, {"d", -1.25}, {"s", "c"}})
            prefs.update("p", (String) kv[0], kv[1]);
        assertEquals("{\"b\":false,\"i\":8,\"l\":5,\"d\":-1.25,\"s\":\"c\",\"v\":\"b\"}", prefs.get("p").toString());
        // A byte array field is rejected on save, and reading "pb" throws as well.
        assertThrows(IllegalArgumentException.class, () -> prefs.save("pb", new JSONObject().put("bl", new byte[1])));
        assertThrows(IllegalArgumentException.class, () -> prefs.get("pb"));
    }

    @Test
    public void paintSettingDefaultsToABlackPenAndReadsWhatWasSaved() {
        PaintSetting setting = app.getPaintSetting();
        assertEquals(PaintSetting.BRUSH_PEN + " " + Color.BLACK, setting.getBrushStyle() + " " + setting.getColor());
        setting.setBrushStyle(PaintSetting.BRUSH_MARKER);
        setting.setColor(Color.RED);
        // saveSettings persists the values, so a new PaintSetting sees marker and red after
        // readSettings.
        setting.saveSettings();
        PaintSetting fresh = new PaintSetting(app);
        fresh.readSettings();
        assertEquals(PaintSetting.BRUSH_MARKER + " " + Color.RED, fresh.getBrushStyle() + " " + fresh.getColor());
    }
}
