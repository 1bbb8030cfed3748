package com.alnora.datasource;

import static com.alnora.databinding.DataHandlerTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnora.AwtPreCallback;
import com.alnora.convert.Converter;
import com.alnora.convert.Mapper;
import com.alnora.databinding.*;
import com.alnora.db.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DBHelperTest.App.class)
public class LocalDataSourceTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final DBHelper db = ((DBHelperTest.App) RuntimeEnvironment.getApplication()).getDbHelper();
    private final List<Object> seen = new ArrayList<>();

    /** Rows i = 0..n-1, v = even or odd. */
    public static DBHelper fill(DBHelper db, int n) {
        String[][] values = new String[n][];
        for (int i = 0; i < n; i++) values[i] = new String[]{String.valueOf(i), i % 2 == 0 ? "even" : "odd"};
        db.bulkInsert("t", new String[]{"i", "v"}, values);
        return db;
    }

    @Test
    public void oneRowIsBoundAfterTheCallbackSeesItAndNullIsSeenButNotBound() throws Exception {
        db.save("t", new JSONObject().put("i", 1).put("v", "one"));
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        TextView tv = DataHandlerTest.add(root, new TextView(activity));
        DataHandler handler = new DataHandler(new Mapper[]{new Mapper(tv.getId(), "v", Converter.TEXT)});
        ViewProcessor processor = new ViewProcessor() {
            public void processView(JSONObject obj) {
                seen.add("processed");
            }
        };
        InitJSONCallback callback = new InitJSONCallback() {
            public void init(JSONObject obj) {
                seen.add(obj == null ? null : obj.optString("v") + text(tv));
            }
        };
        new LocalDataSource("t", new Query[]{new Query("i", 1)}, activity, db, handler, processor).fetch(callback);
        assertEquals("one", text(tv));
        new LocalDataSource("t", new Query[]{new Query("i", 2)}, activity, db, handler, processor).fetch(callback);
        assertEquals("one", text(tv));
        assertEquals("[one, processed, null]", seen.toString());
    }

    @Test
    public void listShowsTenRowsAPageAndLoadsTheNextAsItIsScrolledToItsEnd() {
        fill(db, 25);
        ListView list = new ListView(activity);
        LocalListDataSource source = new LocalListDataSource("t", activity, db, list,
                new ListDataHandler(android.R.layout.simple_list_item_1,
                        new Mapper[]{new Mapper(android.R.id.text1, "i", Converter.TEXT)}));
        source.setSorts(new Sort[]{new Sort("i", Sort.DESC)});
        source.fetch();
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("24", text(list.getAdapter().getView(0, null, list)));
        scroll(list, 0);
        assertEquals(10, list.getAdapter().getCount());
        scroll(list, 7);
        scroll(list, 17);
        scroll(list, 22);
        assertEquals(25, list.getAdapter().getCount());
        assertEquals("0", text(list.getAdapter().getView(24, null, list)));

        source.setQueries(new Query[]{new Query("v", "even")});
        source.setSorts(new Sort[]{new Sort("i", Sort.ASC)});
        source.fetch();
        assertEquals(10, list.getAdapter().getCount());
        scroll(list, 7);
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("24", text(list.getAdapter().getView(12, null, list)));

        source.setNoDataCallback(new AwtPreCallback(null) {
            public void preProcess() {
                seen.add("pre");
            }

            public void process() {
                seen.add("no data");
            }
        });
        source.fetch();
        assertEquals("[pre]", seen.toString());
        db.clear("t");
        source.fetch();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("[pre, pre, no data]", seen.toString());
    }

    /** Three rows visible from first on, as the list reports a scroll. */
    static void scroll(ListView list, int first) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScroll(list, first, 3, list.getAdapter().getCount());
    }
}
