/*
 * Tests ListDataHandler, which fills a ListView from a JSONArray using a row layout and Mappers.
 * It covers the first handle creating the adapter and later calls appending, and a per-row
 * processor. It also covers a header layout at position 0, several items per row and ListConverter
 * binding a nested array through DataHandler.
 */
package com.alnora.databinding;

import static com.alnora.databinding.DataHandlerTest.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import com.alnora.convert.*;

import java.util.*;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ListDataHandlerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListView list = new ListView(activity);
    /**
     * The framework's one-line item layout, whose single TextView is text1.
     */
    static final int ITEM = android.R.layout.simple_list_item_1;
    /**
     * Maps JSON key "t" to text1 with the text converter.
     */
    private static final Mapper[] ROW = {new Mapper(android.R.id.text1, "t", "text")};

    /**
     * Builds one object per space-separated word, for example "a b" gives [{"t":"a"},{"t":"b"}].
     */
    static JSONArray rows(String ts) throws Exception {
        JSONArray a = new JSONArray();
        for (String t : ts.split(" ")) a.put(new JSONObject().put("t", t));
        return a;
    }

    /**
     * Builds a fresh view for the position, with no convertView, and reads its text.
     */
    private String row(int position) {
        return text(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void firstHandleMakesAdapterLaterOnesAppend() throws Exception {
        List<String> seen = new ArrayList<>();
        ListDataHandler handler = new ListDataHandler(ITEM, ROW);
        // The processor runs as a row view is built, after binding, so holder text1 already holds
        // the value; position counts across all appended rows.
        ListViewProcessor processor = (obj, position, holder, parent, convertView) ->
                seen.add(position + obj.optString("t") + text(holder.$(android.R.id.text1)));
        handler.handle(activity, rows("a b"), list, processor);
        ListAdapter adapter = list.getAdapter();
        handler.handle(activity, rows("c"), list, processor);
        // The second handle appends to the existing adapter instead of replacing it.
        assertSame(adapter, list.getAdapter());
        // Only row 2 was rendered, so seen holds one entry, "2cc", with position 2 across both
        // batches.
        assertEquals("3 c [2cc]", adapter.getCount() + " " + row(2) + " " + seen);
    }

    @Test
    public void headerRowSitsAtPositionZero() throws Exception {
        // The second layout argument is the header row, and handleHeader fills it.
        new ListDataHandler(ITEM, android.R.layout.simple_list_item_2, ROW) {
            public void handleHeader(View view) {
                ((TextView) view.findViewById(android.R.id.text2)).setText("header");
            }
        }.handle(activity, rows("a b"), list);
        View header = list.getAdapter().getView(0, null, list);
        // The count of 3 is the header plus two rows, so the data rows shift to positions 1 and 2.
        assertEquals("3 header a b", list.getAdapter().getCount() + " "
                + text(header.findViewById(android.R.id.text2)) + " " + row(1) + " " + row(2));
    }

    @Test
    public void multiItemPerRowShowsSeveralItemsARow() throws Exception {
        // With these settings each list row holds three items.
        ListDataHandler handler = new ListDataHandler(ITEM, ROW).setMultiItemPerRow(4, 3);
        handler.handle(activity, rows("a b c d"), list);
        handler.handle(activity, rows("e f g"), list);
        ListAdapter adapter = list.getAdapter();
        // Seven items grouped three per row give 3 list rows (3, 3 and 1), while the inner
        // JsonAdapter still counts 7 items.
        assertEquals("7 3", handler.getJsonAdapter(list).getCount() + " " + adapter.getCount());
        ViewGroup first = (ViewGroup) adapter.getView(0, null, list);
        assertEquals("a b c", text(first.getChildAt(0)) + " " + text(first.getChildAt(1)) + " " + text(first.getChildAt(2)));
        // Passing the first row as convertView checks reuse: the last row keeps three slots, fills
        // one with "g" and hides the unused ones as INVISIBLE.
        ViewGroup last = (ViewGroup) adapter.getView(2, first, list);
        assertEquals("3 g " + View.INVISIBLE, last.getChildCount() + " " + text(last.getChildAt(0)) + " "
                + last.getChildAt(1).getVisibility());
    }

    @Test
    public void listConverterBindsArrayIntoNestedList() throws Exception {
        LinearLayout root = new LinearLayout(activity);
        ListView nested = DataHandlerTest.add(root, new ListView(activity));
        // ListConverter wraps a ListDataHandler so the mapped ListView receives the "items" array
        // as its rows.
        new DataHandler(new Mapper[]{new Mapper(nested.getId(), "items",
                new ListConverter(new ListDataHandler(ITEM, ROW)))})
                .fetch(root, new JSONObject().put("items", rows("x y")));
        assertEquals("2 y", nested.getAdapter().getCount() + " " + text(nested.getAdapter().getView(1, null, nested)));
    }
}
