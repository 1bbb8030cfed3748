/*
 * Checks that clicking a column header sorts the rows by that column and moves the sort arrow to
 * it. The first test sorts the rows already in the adapter; the second calls fetch again on a
 * database-backed source. Each test gets a new instance, so the activity, the two headers, the
 * list and the handler built in the fields start fresh every time. The click helper turns the
 * outcome of each click into a short string: the sorted values, then one arrow letter per header.
 */
package com.alnora.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.*;

import com.alnora.R;
import com.alnora.convert.Mapper;
import com.alnora.databinding.*;
import com.alnora.datasource.*;
import com.alnora.db.*;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DBHelperTest.App.class)
public class SortUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout root = new LinearLayout(activity);
    private final TextView byI = DataHandlerTest.add(root, new TextView(activity));
    private final TextView byV = DataHandlerTest.add(root, new TextView(activity));
    /**
     * The third argument sets how a column compares. Sorting "i" as "int" gives 10 2 1 when
     * descending, where a text compare would give 2 10 1.
     */
    private final Mapper[] mappers = {new Mapper(byI.getId(), "i", "int"), new Mapper(byV.getId(), "v", "text")};
    private final ListView list = new ListView(activity);
    private final ListDataHandler handler = new ListDataHandler(android.R.layout.simple_list_item_1,
            new Mapper[]{new Mapper(android.R.id.text1, "i", "text")});

    /** Clicks a header; gives the first n rows' attr and each header's arrow (d, u, -). */
    private String click(TextView header, String attr, int n) {
        header.performClick();
        StringBuilder sb = new StringBuilder();
        // The adapter is fetched again for every row because a sort may replace the adapter that
        // the list holds.
        for (int i = 0; i < n; i++) sb.append(handler.getJsonAdapter(list).getItem(i).optString(attr)).append(' ');
        for (TextView h : new TextView[]{byI, byV}) {
            // Index 2 of getCompoundDrawables is the right-hand drawable, which is where the arrow
            // is drawn.
            Drawable arrow = h.getCompoundDrawables()[2];
            int res = arrow == null ? 0 : shadowOf(arrow).getCreatedFromResId();
            sb.append(res == R.drawable.arrow_down ? "d" : res == R.drawable.arrow_up ? "u" : "-");
        }
        return sb.toString();
    }

    @Test
    public void localSortSortsByClickedColumnDescendingFirst() throws Exception {
        handler.handle(activity, new JSONArray("[{i:2,v:'b'},{i:10,v:'a'},{i:1,v:'c'}]"), list);
        SortUtil.localSort(root, mappers, handler.getJsonAdapter(list));
        // The first click on a column sorts it descending, and a second click flips it to
        // ascending. Clicking the other header clears the first header's arrow.
        assertEquals("10 2 1 d-", click(byI, "i", 3));
        assertEquals("1 2 10 u-", click(byI, "i", 3));
        assertEquals("c b a -d", click(byV, "v", 3));
        assertEquals("a b c -u", click(byV, "v", 3));
    }

    @Test
    public void sortFetchesAgainWithClickedColumnsSort() {
        DBHelper db = ((DBHelperTest.App) RuntimeEnvironment.getApplication()).getDbHelper();
        DBHelperTest.fill(db, 12);
        LocalListDataSource source = new LocalListDataSource("t", activity, db, list, handler);
        source.setSorts(new Sort[]{new Sort("_id", Sort.ASC)});
        source.fetch();
        // The sort is attached after the first fetch, so the header clicks start a fetch with the
        // new sort instead of reordering the rows already loaded.
        SortUtil.sort(root, mappers, source);
        assertEquals("11 10 d-", click(byI, "i", 2));
        // Only 10 of the 12 filled rows reach the list, so the sort is applied to the query itself
        // and not to one loaded page. That is why 11 comes first.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("0 1 u-", click(byI, "i", 2));
        assertEquals("odd -d", click(byV, "v", 1));
    }
}
