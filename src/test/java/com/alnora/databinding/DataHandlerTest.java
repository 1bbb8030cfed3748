/*
 * Tests DataHandler, which binds a JSONObject into views through Mappers that pair a view id and a
 * JSON key with a converter key or converter object. The first test builds one view per built-in
 * converter key and fetches. It checks the rendered text, visibility, rating and bitmap heights,
 * then fetches again with changed values. The second test covers a custom converter, the fetch
 * callback, an unknown converter key and FormManager copying form input back into JSON.
 */
package com.alnora.databinding;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import com.alnora.R;
import com.alnora.convert.*;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.*;
import java.text.DateFormat;
import java.util.*;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DataHandlerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout root = new LinearLayout(activity);

    /**
     * Each view gets a generated id so a Mapper can find it by id; other test classes reuse this
     * helper.
     */
    public static <V extends View> V add(ViewGroup parent, V view) {
        view.setId(View.generateViewId());
        parent.addView(view);
        return view;
    }

    public static String text(View v) { return ((TextView) v).getText().toString(); }

    /**
     * Returns the height of the ImageView's bitmap, or 0 when its BitmapDrawable holds no bitmap.
     */
    static int height(View v) {
        Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
        return b == null ? 0 : b.getHeight();
    }

    @Test
    public void everyConverterKeyBindsIntoAnActivity() throws Exception {
        activity.setContentView(root);
        String[] keys = {"text", "date", "double", "int", "percentage", "num_unit", "num_times", "visible",
                "positive_visible", "zero_visible", "rating_star", "img", "file_img", "file_img_ignore_null", "icon"};
        // Writes a 5x6 PNG to the cache dir so the file_img keys have a real path to load.
        File png = new File(activity.getCacheDir(), "a.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(5, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Values line up index by index with keys, for example "percentage" gets 12.5 and
        // "num_unit" gets 12345.
        Object[] values = {"hi", 1500000000000L, 3.14159, 7, 12.5, 12345, 7, false, 0, 0, 2.5, bitmap,
                png.getPath(), " ", "3,gmd_home"};
        View[] v = new View[15];
        Mapper[] mappers = new Mapper[15];
        JSONObject obj = new JSONObject();
        for (int i = 0; i < 15; i++) {
            // The view type follows the index: 0 to 6 are TextViews, 7 to 9 plain Views, 10 a
            // RatingBar, 11 to 13 ImageViews and 14 a RelativeLayout.
            v[i] = add(root, i < 7 ? new TextView(activity) : i < 10 ? new View(activity) : i == 10
                    ? new RatingBar(activity) : i < 14 ? new ImageView(activity) : new RelativeLayout(activity));
            mappers[i] = new Mapper(v[i].getId(), keys[i], keys[i]);
            obj.put(keys[i], values[i]);
        }
        // The icon mapping binds into a child with id icon_image inside the mapped view, so that
        // child has to exist before fetch.
        add((ViewGroup) v[14], new IconicsImageView(activity)).setId(R.id.icon_image);
        ((ImageView) v[13]).setImageBitmap(bitmap);
        DataHandler handler = new DataHandler(mappers);
        handler.fetch(activity, obj);

        StringBuilder s = new StringBuilder();
        // The first seven entries record text and the next three record visibility codes.
        for (int i = 0; i < 10; i++) s.append(i < 7 ? text(v[i]) : v[i].getVisibility()).append('|');
        // Expected values: 3.14159 becomes "3.14", 12.5 becomes "12.50%", 12345 becomes "(1.23万)"
        // and 7 becomes "7次". For the visibility keys, false gives 4 (INVISIBLE), positive_visible
        // 0 gives 4 and zero_visible 0 gives 0 (VISIBLE).
        assertEquals("hi|" + DateFormat.getDateInstance(DateFormat.LONG, Locale.CHINA).format(new Date(1500000000000L))
                + "|3.14|7|12.50%|(1.23万)|7次|4|4|0|", s.toString());
        assertEquals(2.5f, ((RatingBar) v[10]).getRating(), 0);
        // The img key sets the 2x2 bitmap, file_img loads the 6-high PNG, and file_img_ignore_null
        // with " " keeps the preset 2x2 bitmap.
        assertEquals("2 6 2", height(v[11]) + " " + height(v[12]) + " " + height(v[13]));
        assertNotNull(((ImageView) v[14].findViewById(R.id.icon_image)).getDrawable());

        // On the second fetch, an empty file_img path leaves no bitmap (0) and the ignore-null
        // view now loads the PNG (6). num_unit 5 shows "(5)". The three visibility keys flip to 0,
        // 0 and 4.
        handler.fetch(activity, obj.put("file_img", "").put("file_img_ignore_null", png.getPath())
                .put("num_unit", 5).put("visible", true).put("positive_visible", 2).put("zero_visible", 1));
        assertEquals("0 6 (5) 004", height(v[12]) + " " + height(v[13]) + " " + text(v[5]) + " "
                + v[7].getVisibility() + v[8].getVisibility() + v[9].getVisibility());
    }

    @Test
    public void callersConverterNullObjectAndForms() throws Exception {
        List<JSONObject> seen = new ArrayList<>();
        TextView tv = add(root, new TextView(activity));
        // An anonymous IntToStringConverter replaces the number formatting, so 4 binds as "#4".
        DataHandler handler = new DataHandler(new Mapper[]{new Mapper(tv.getId(), "n", new IntToStringConverter() {
            public String intToString(int value) { return "#" + value; }
        })});
        handler.fetch(root, new JSONObject().put("n", 4), seen::add);
        // A null object still reaches the callback as null and leaves the text bound by the
        // earlier fetch.
        handler.fetch(root, null, seen::add);
        assertEquals("#4", text(tv));
        assertEquals(Arrays.asList("{\"n\":4}", null), Arrays.asList(seen.get(0).toString(), seen.get(1)));

        // An unrecognised converter key fails at Mapper construction, before any fetch.
        assertThrows(IllegalArgumentException.class, () -> new Mapper(1, "x", "no_such_key"));

        EditText name = add(root, new EditText(activity));
        TextView label = add(root, new TextView(activity));
        name.setText("Ann");
        label.setText("x");
        JSONObject obj = new JSONObject().put("age", 3);
        // Only the EditText's value is written into obj: the TextView mapping adds no "label", and
        // the existing "age" stays.
        new FormManager(new Mapper[]{new Mapper(name.getId(), "name", "text"),
                new Mapper(label.getId(), "label", "text")}).handle(root, obj);
        assertEquals("{\"age\":3,\"name\":\"Ann\"}", obj.toString());
    }
}
