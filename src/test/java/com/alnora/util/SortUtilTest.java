package com.alnora.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnora.R;
import com.alnora.adapter.JsonAdapter;
import com.alnora.convert.Converter;
import com.alnora.convert.Mapper;
import com.alnora.databinding.DataHandlerTest;
import com.alnora.databinding.ListDataHandler;
import com.alnora.datasource.LocalDataSourceTest;
import com.alnora.datasource.LocalListDataSource;
import com.alnora.db.DBHelperTest;
import com.alnora.db.Sort;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DBHelperTest.App.class)
public class SortUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout root = new LinearLayout(activity);
    private final TextView byI = DataHandlerTest.add(root, new TextView(activity));
    private final TextView byV = DataHandlerTest.add(root, new TextView(activity));
    private final Mapper[] mappers = {new Mapper(byI.getId(), "i", Converter.INT_TO_STRING),
            new Mapper(byV.getId(), "v", Converter.TEXT)};
    private final ListView list = new ListView(activity);
    private final ListDataHandler handler = new ListDataHandler(android.R.layout.simple_list_item_1,
            new Mapper[]{new Mapper(android.R.id.text1, "i", Converter.TEXT)});

    /** The first rows' values of attr, then the arrow each header shows (d, u or -). */
    private String state(String attr, int n) {
        JsonAdapter adapter = handler.getJsonAdapter(list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(adapter.getItem(i).optString(attr)).append(' ');
        for (TextView header : new TextView[]{byI, byV}) {
            Drawable arrow = header.getCompoundDrawables()[2];
            int res = arrow == null ? 0 : shadowOf(arrow).getCreatedFromResId();
            sb.append(res == R.drawable.arrow_down ? "d" : res == R.drawable.arrow_up ? "u" : "-");
        }
        return sb.toString();
    }

    @Test
    public void localSortSortsTheRowsByTheClickedColumnDescendingFirst() throws Exception {
        handler.handle(activity, new JSONArray("[{i:2,v:'b'},{i:10,v:'a'},{i:1,v:'c'}]"), list);
        SortUtil.localSort(root, mappers, handler.getJsonAdapter(list));
        byI.performClick();
        assertEquals("10 2 1 d-", state("i", 3));
        byI.performClick();
        assertEquals("1 2 10 u-", state("i", 3));
        byV.performClick();
        assertEquals("c b a -d", state("v", 3));
        byV.performClick();
        assertEquals("a b c -u", state("v", 3));
    }

    @Test
    public void sortFetchesTheDataSourceAgainWithTheClickedColumnsSort() {
        LocalListDataSource source = new LocalListDataSource("t", activity,
                LocalDataSourceTest.fill(((DBHelperTest.App) RuntimeEnvironment.getApplication()).getDbHelper(), 12),
                list, handler);
        source.setSorts(new Sort[]{new Sort("_id", Sort.ASC)});
        source.fetch();
        SortUtil.sort(root, mappers, source);
        byI.performClick();
        assertEquals("11 10 d-", state("i", 2));
        assertEquals(10, list.getAdapter().getCount());
        byI.performClick();
        assertEquals("0 1 u-", state("i", 2));
        byV.performClick();
        assertEquals("odd -d", state("v", 1));
        assertEquals(1, source.getSorts().length);
    }
}
