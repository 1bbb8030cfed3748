package com.alnora.databinding;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alnora.R;
import com.alnora.adapter.JsonAdapter;
import com.alnora.convert.BaseConverter;
import com.alnora.convert.Converter;
import com.alnora.convert.Mapper;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataHandlerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public static <V extends View> V add(ViewGroup parent, V view) {
        view.setId(View.generateViewId());
        parent.addView(view);
        return view;
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static Bitmap image(View v) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) v).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    @Test
    public void everyConverterKeyBindsItsAttributeIntoAnActivity() throws Exception {
        String[] keys = {Converter.TEXT, Converter.DATE, Converter.VISIBLE, Converter.POSITIVE_VISIBLE,
                Converter.ZERO_VISIBLE, Converter.DOUBLE_TO_STRING, Converter.INT_TO_STRING, Converter.PERCENTAGE,
                Converter.RATING_STAR, Converter.NUM_UNIT, Converter.NUM_TIMES, Converter.IMG, Converter.ICON,
                Converter.FILE_IMG, Converter.FILE_IMG_IGNORE_NULL};
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        Map<String, View> views = new HashMap<>();
        Mapper[] mappers = new Mapper[keys.length];
        for (int i = 0; i < keys.length; i++) {
            View v;
            if (i < 2 || (i > 4 && i < 8) || i == 9 || i == 10) v = new TextView(activity);
            else if (i == 8) v = new RatingBar(activity);
            else if (i == 12) {
                v = new RelativeLayout(activity);
                IconicsImageView icon = new IconicsImageView(activity);
                icon.setId(R.id.icon_image);
                ((RelativeLayout) v).addView(icon);
            } else if (i > 10) v = new ImageView(activity);
            else v = new View(activity);
            views.put(keys[i], add(root, v));
            mappers[i] = new Mapper(v.getId(), keys[i], keys[i]);
        }
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        File png = new File(activity.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(5, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((ImageView) views.get(Converter.FILE_IMG_IGNORE_NULL)).setImageBitmap(bitmap);
        JSONObject obj = new JSONObject().put("text", "hi").put("date", 1500000000000L).put("visible", false)
                .put("positive_visible", 0).put("zero_visible", 0).put("double", 3.14159).put("int", 7)
                .put("percentage", 12.5).put("rating_star", 2.5).put("num_unit", 12345).put("num_times", 7)
                .put("img", bitmap).put("icon", "3,gmd_home").put("file_img", png.getPath())
                .put("file_img_ignore_null", " ");
        new DataHandler(mappers).fetch(activity, obj);

        assertEquals("hi", text(views.get("text")));
        assertEquals(DateFormat.getDateInstance(DateFormat.LONG, Locale.CHINA).format(new Date(1500000000000L)),
                text(views.get("date")));
        assertEquals(View.INVISIBLE, views.get("visible").getVisibility());
        assertEquals(View.INVISIBLE, views.get("positive_visible").getVisibility());
        assertEquals(View.VISIBLE, views.get("zero_visible").getVisibility());
        assertEquals("3.14 7 12.50% (1.23万) 7次", text(views.get("double")) + " " + text(views.get("int")) + " "
                + text(views.get("percentage")) + " " + text(views.get("num_unit")) + " " + text(views.get("num_times")));
        assertEquals(2.5f, ((RatingBar) views.get("rating_star")).getRating(), 0);
        assertSame(bitmap, image(views.get("img")));
        assertNotNull(views.get("icon").getBackground());
        assertNotNull(((ImageView) views.get("icon").findViewById(R.id.icon_image)).getDrawable());
        assertEquals(6, image(views.get("file_img")).getHeight());
        assertSame(bitmap, image(views.get("file_img_ignore_null")));

        obj.put("file_img", "").put("file_img_ignore_null", png.getPath()).put("num_unit", 5).put("visible", true)
                .put("positive_visible", 2).put("zero_visible", 1);
        new DataHandler(mappers).fetch(activity, obj);
        assertNull(image(views.get("file_img")));
        assertEquals(6, image(views.get("file_img_ignore_null")).getHeight());
        assertEquals("(5)", text(views.get("num_unit")));
        assertEquals(View.VISIBLE, views.get("visible").getVisibility());
        assertEquals(View.VISIBLE, views.get("positive_visible").getVisibility());
        assertEquals(View.INVISIBLE, views.get("zero_visible").getVisibility());
    }

    @Test
    public void callersConverterBindsIntoAViewOrAViewHolderAndNullStillReachesTheProcessor() throws Exception {
        final List<Object> seen = new ArrayList<>();
        LinearLayout root = new LinearLayout(activity);
        TextView tv = add(root, new TextView(activity));
        DataHandler handler = new DataHandler(new Mapper[]{new Mapper(tv.getId(), "n", new BaseConverter() {
            @Override
            protected void convert(int value, View view) {
                ((TextView) view).setText("#" + value);
            }

            @Override
            public int getType() {
                return INT;
            }
        })});
        ViewProcessor processor = new ViewProcessor() {
            public void processView(JSONObject obj) {
                seen.add(obj);
            }
        };
        handler.fetch(root, new JSONObject().put("n", 4), processor);
        assertEquals("#4", text(tv));
        handler.fetch(root, null, processor);
        assertEquals("#4", text(tv));
        assertEquals(2, seen.size());
        assertNull(seen.get(1));

        ListView list = new ListView(activity);
        ListDataHandler rows = new ListDataHandler(android.R.layout.simple_list_item_1,
                new Mapper[]{new Mapper(android.R.id.text1, "t", Converter.TEXT)});
        rows.handle(activity, new org.json.JSONArray("[{t:'a'}]"), list);
        View row = list.getAdapter().getView(0, null, list);
        rows.fetch((JsonAdapter.ViewHolder) row.getTag(), new JSONObject().put("t", "b"));
        assertEquals("b", text(row));

        try {
            new Mapper(tv.getId(), "x", "no_such_key");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void formManagerCollectsEditTextsBackIntoTheObject() throws Exception {
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        EditText name = add(root, new EditText(activity));
        TextView label = add(root, new TextView(activity));
        name.setText("Ann");
        label.setText("not collected");
        JSONObject obj = new JSONObject().put("age", 3);
        new FormManager(new Mapper[]{new Mapper(name.getId(), "name", Converter.TEXT),
                new Mapper(label.getId(), "label", Converter.TEXT)}).handle(activity, obj);
        assertEquals("Ann", obj.getString("name"));
        assertFalse(obj.has("label"));
        assertEquals(3, obj.getInt("age"));
    }
}
