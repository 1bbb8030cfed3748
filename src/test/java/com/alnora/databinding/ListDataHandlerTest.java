package com.alnora.databinding;

import static com.alnora.databinding.DataHandlerTest.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alnora.adapter.JsonAdapter;
import com.alnora.adapter.MultiItemRowListAdapter;
import com.alnora.convert.Converter;
import com.alnora.convert.ListConverter;
import com.alnora.convert.Mapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListDataHandlerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListView list = new ListView(activity);
    static final Mapper[] ROW = {new Mapper(android.R.id.text1, "t", Converter.TEXT)};

    static JSONArray rows(String... ts) throws Exception {
        JSONArray a = new JSONArray();
        for (String t : ts) a.put(new JSONObject().put("t", t));
        return a;
    }

    private String row(ListAdapter adapter, int position) {
        return text(adapter.getView(position, null, list));
    }

    @Test
    public void firstHandleMakesTheAdapterLaterOnesAppendAndTheProcessorSeesEachRow() throws Exception {
        final List<String> seen = new ArrayList<>();
        ListDataHandler handler = new ListDataHandler(android.R.layout.simple_list_item_1, ROW);
        ListViewProcessor processor = new ListViewProcessor() {
            public void processView(JSONObject obj, int position, JsonAdapter.ViewHolder holder, ViewGroup parent, View convertView) {
                seen.add(position + obj.optString("t") + text(holder.$(android.R.id.text1)));
            }
        };
        handler.handle(activity, rows("a", "b"), list, processor);
        JsonAdapter adapter = (JsonAdapter) list.getAdapter();
        handler.handle(activity, rows("c"), list, processor);
        assertSame(adapter, list.getAdapter());
        assertEquals(3, adapter.getCount());
        assertEquals("c", row(adapter, 2));
        assertEquals("[2cc]", seen.toString());
    }

    @Test
    public void headerRowSitsAtPositionZero() throws Exception {
        ListDataHandler handler = new ListDataHandler(android.R.layout.simple_list_item_1,
                android.R.layout.simple_list_item_2, ROW) {
            @Override
            public void handleHeader(View view) {
                ((TextView) view.findViewById(android.R.id.text2)).setText("header");
            }
        };
        handler.handle(activity, rows("a", "b"), list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("header", text(adapter.getView(0, null, list).findViewById(android.R.id.text2)));
        assertEquals("a b", row(adapter, 1) + " " + row(adapter, 2));
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
    }

    @Test
    public void multiItemPerRowShowsSeveralItemsARow() throws Exception {
        ListDataHandler handler = new ListDataHandler(android.R.layout.simple_list_item_1, ROW).setMultiItemPerRow(4, 3);
        handler.handle(activity, rows("a", "b", "c", "d"), list);
        assertTrue(list.getAdapter() instanceof MultiItemRowListAdapter);
        handler.handle(activity, rows("e", "f", "g"), list);
        assertEquals(7, handler.getJsonAdapter(list).getCount());
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        ViewGroup first = (ViewGroup) adapter.getView(0, null, list);
        assertEquals("a b c", text(first.getChildAt(0)) + " " + text(first.getChildAt(1)) + " " + text(first.getChildAt(2)));
        ViewGroup last = (ViewGroup) adapter.getView(2, first, list);
        assertEquals(3, last.getChildCount());
        assertEquals("g", text(last.getChildAt(0)));
        assertEquals(View.INVISIBLE, last.getChildAt(1).getVisibility());
    }

    @Test
    public void listConverterBindsAJsonArrayIntoANestedListView() throws Exception {
        LinearLayout root = new LinearLayout(activity);
        ListView nested = DataHandlerTest.add(root, new ListView(activity));
        new DataHandler(new Mapper[]{new Mapper(nested.getId(), "items",
                new ListConverter(new ListDataHandler(android.R.layout.simple_list_item_1, ROW)))})
                .fetch(root, new JSONObject().put("items", rows("x", "y")));
        assertEquals(2, nested.getAdapter().getCount());
        assertEquals("y", text(nested.getAdapter().getView(1, null, nested)));
    }
}
