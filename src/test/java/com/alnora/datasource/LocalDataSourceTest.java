/*
 * Tests the local data sources against table "t" of the test App's DBHelper. LocalDataSource looks
 * up one row by query and passes it to a callback before DataHandler binds it; a post-bind
 * callback runs only when a row was found. LocalListDataSource loads ten rows per page and fetches
 * the next page when the scroll reaches the end. New queries or sorts restart the list from the
 * first page, and a no-data callback fires when the table is empty.
 */
package com.alnora.datasource;

import static com.alnora.databinding.DataHandlerTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.*;

import com.alnora.AwtPreCallback;
import com.alnora.convert.Mapper;
import com.alnora.databinding.*;
import com.alnora.db.*;

import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DBHelperTest.App.class)
public class LocalDataSourceTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final DBHelper db = ((DBHelperTest.App) RuntimeEnvironment.getApplication()).getDbHelper();
    private final List<Object> seen = new ArrayList<>();

    @Test
    public void oneRowIsBoundAfterTheCallbackSeesIt() throws Exception {
        db.save("t", new JSONObject().put("i", 1).put("v", "one"));
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        TextView tv = DataHandlerTest.add(root, new TextView(activity));
        DataHandler handler = new DataHandler(new Mapper[]{new Mapper(tv.getId(), "v", "text")});
        // The callback appends tv's current text; "one" with nothing after it shows the callback
        // runs before the row is bound.
        InitJSONCallback callback = obj -> seen.add(obj == null ? null : obj.optString("v") + text(tv));
        // i = 1 matches the saved row and i = 2 matches none.
        for (int i = 1; i < 3; i++)
            new LocalDataSource("t", new Query[]{new Query("i", i)}, activity, db, handler, obj -> seen.add("bound"))
                    .fetch(callback);
        assertEquals("one", text(tv));
        // The sequence is the found row, then its post-bind "bound", then null for the missing row
        // with no "bound" after it.
        assertEquals("[one, bound, null]", seen.toString());
    }

    @Test
    public void listLoadsTenRowsAPageAsItIsScrolledToItsEnd() {
        // Inserts 25 rows with i = 0 to 24.
        DBHelperTest.fill(db, 25);
        ListView list = new ListView(activity);
        LocalListDataSource source = new LocalListDataSource("t", activity, db, list,
                new ListDataHandler(android.R.layout.simple_list_item_1, new Mapper[]{new Mapper(android.R.id.text1, "i", "text")}));
        source.setSorts(new Sort[]{new Sort("i", Sort.DESC)});
        source.fetch();
        scroll(list, 0);
        // The first page is ten rows, and with DESC order it starts at i = 24.
        assertEquals("10 24", at(list, 0));
        // Scrolls with first+3 equal to 10 and then 20 each load another page (20, then 25). At 22
        // the end is reached with no rows left, so the count stays 25 and position 24 is i = 0.
        for (int first : new int[]{7, 17, 22}) scroll(list, first);
        assertEquals("25 0", at(list, 24));

        // The 13 even rows (0, 2, …, 24) in ASC order: the fetch restarts at ten rows, and a
        // scroll to the end loads the last three, putting i = 24 at position 12.
        source.setQueries(new Query[]{new Query("v", "even")});
        source.setSorts(new Sort[]{new Sort("i", Sort.ASC)});
        source.fetch();
        assertEquals(10, list.getAdapter().getCount());
        scroll(list, 7);
        assertEquals("13 24", at(list, 12));

        // preProcess runs on every fetch here, while process runs only when the table gives no
        // rows.
        source.setNoDataCallback(new AwtPreCallback(null) {
            public void preProcess() { seen.add("pre"); }
            public void process() { seen.add("no data"); }
        });
        source.fetch();
        db.clear("t");
        source.fetch();
        // The fetch with data logs one "pre", and after clear the empty fetch logs "pre" then "no
        // data" and leaves zero rows.
        assertEquals("0 [pre, pre, no data]", list.getAdapter().getCount() + " " + seen);
    }

    static String at(ListView list, int position) {
        return list.getAdapter().getCount() + " " + text(list.getAdapter().getView(position, null, list));
    }

    /** Three rows shown from first on, as the list reports a scroll. */
    static void scroll(ListView list, int first) {
        // The total passed is the adapter's current count, so first + 3 equal to that count marks
        // the end of the list.
        shadowOf(list).getOnScrollListener().onScroll(list, first, 3, list.getAdapter().getCount());
    }
}
