/*
 * Tests RemoteListDataSource, which requests pages of 20 from the base path plus
 * "/ps/20/pn/<page>" and fills a ListView. The first test covers the loading animation, the
 * pull-refresh indicator, loading the next page when a scroll reaches the end, pull-to-refresh
 * reloading page 0 and refresh switching to a new base path. The second covers caching, the
 * internet check and the no-data callback hooks for empty, error, other-code and null-url
 * responses.
 */
package com.alnora.datasource;

import static com.alnora.http.LocalServer.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alnora.AwtFragmentActivity;
import com.alnora.AwtPreCallback;
import com.alnora.convert.Mapper;
import com.alnora.databinding.ListDataHandler;
import com.alnora.http.LocalServer;
import com.baoyz.widget.PullRefreshLayout;
import com.evvalix.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteListDataSourceTest {
    private LocalServer srv;
    private AwtFragmentActivity act;
    private ListView list;
    /**
     * The dot layout with no mappers; the tests look only at row counts and items.
     */
    private final ListDataHandler handler = new ListDataHandler(R.layout.dot, new Mapper[0]);

    @Before
    public void start() throws Exception {
        // "/l" serves 20 rows and then 5, "/n" serves 20, "/e" serves an empty array, and "/err"
        // and "/ex" serve objects with codes -1 and 100.
        srv = new LocalServer().serveAll().answer("/l/ps/20/pn/0", rows("l", 20))
                .answer("/l/ps/20/pn/1", rows("l", 5)).answer("/n/ps/20/pn/0", rows("n", 20))
                .answer("/e/ps/20/pn/0", "[]").answer("/err/ps/20/pn/0", "{code:-1}")
                .answer("/ex/ps/20/pn/0", "{code:100}");
        act = LocalServer.activity();
        list = new ListView(act);
    }

    @After
    public void stop() {
        srv.http.stop(0);
    }

    private static JSONArray rows(String s, int n) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; i < n; i++) {
            a.put(new JSONObject().put("s", s));
        }
        return a;
    }

    /**
     * Returns -1 until the data source has installed an adapter.
     */
    private int count() {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /**
     * Sends one touch event at x = 10 and the given y.
     */
    private void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    @Test
    public void pagesScrollPullAndRefresh() throws Exception {
        ImageView loading = new ImageView(act);
        PullRefreshLayout pull = new PullRefreshLayout(act);
        pull.addView(list);
        // Child 0 is a view the PullRefreshLayout holds ahead of the list; its visibility shows
        // whether a refresh is in progress.
        View mark = pull.getChildAt(0);
        RemoteListDataSource ds = new RemoteListDataSource("/l", act, list, handler);
        ds.setLoadingImage(loading);
        ds.setPullRefreshLayout(pull);
        ds.fetch();
        // Before the response arrives, the loading image is given an AnimationDrawable background
        // and the refresh indicator is visible.
        assertTrue(loading.getBackground() instanceof AnimationDrawable);
        assertEquals(View.VISIBLE, mark.getVisibility());
        await(() -> count() == 20);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, mark.getVisibility());

        // The list's scroll listener is read by reflection because the data source installed it
        // and the test must call it directly.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScroll(list, 15, 5, 20);
        await(() -> count() == 25);
        assertEquals(1, srv.hits("/l/ps/20/pn/1"));

        // Dragging down 290 px triggers a pull refresh: the list clears to 0 at once, the loading
        // image shows, and page 0 is requested a second time.
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 300);
        touch(pull, MotionEvent.ACTION_UP, 300);
        assertEquals(0, count());
        assertEquals(View.VISIBLE, loading.getVisibility());
        await(() -> count() == 20);
        assertEquals(2, srv.hits("/l/ps/20/pn/0"));

        // refresh swaps the base path, so the reloaded 20 rows come from "/n".
        ds.refresh("/n");
        await(() -> count() == 20);
        assertEquals("n", ((JSONObject) list.getAdapter().getItem(19)).getString("s"));
    }

    @Test
    public void cacheCheckInternetAndNoDataCallback() throws Exception {
        RemoteListDataSource ds = new RemoteListDataSource("/l", act, list, handler);
        ds.enableCache(60000);
        ds.fetch();
        await(() -> count() == 20);
        PullRefreshLayout pull = new PullRefreshLayout(act);
        View mark = pull.getChildAt(0);
        pull.addView(list);
        ds.setPullRefreshLayout(pull);
        // With the cache on, a pull refresh keeps the 20 rows, hides the indicator and sends no
        // new request.
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 300);
        touch(pull, MotionEvent.ACTION_UP, 300);
        assertEquals(20, count());
        assertEquals(View.GONE, mark.getVisibility());
        assertEquals(1, srv.hits("/l/ps/20/pn/0"));

        List<String> log = new ArrayList<>();
        ds = new RemoteListDataSource("/e", act, list = new ListView(act), handler);
        // Each hook logs its name so the test can see which one each response triggers.
        ds.setNoDataCallback(new AwtPreCallback(act) {
            public void noUrl() { log.add("noUrl"); }
            public void onError(JSONObject o) { log.add("error"); }
            public void onExist(JSONObject o) { log.add("exist"); }
            public void process() { log.add("process"); }
        });
        ImageView loading = new ImageView(act);
        ds.setLoadingImage(loading);
        // When the check reports no internet, fetch stops before starting the loading animation
        // and sends no request.
        ds.setCheckInternet(() -> false);
        ds.fetch();
        assertNull(loading.getBackground());
        ds.setCheckInternet(() -> true);
        // An empty array triggers process.
        ds.fetch();
        await(() -> log.size() == 1);
        // Code -1 triggers onError.
        ds.refresh("/err");
        await(() -> log.size() == 2);
        // Code 100 triggers onExist.
        ds.refresh("/ex");
        await(() -> log.size() == 3);
        // A null path calls noUrl straight away, so no await is needed.
        ds.refresh(null);
        assertEquals(asList("process", "error", "exist", "noUrl"), log);
        // "/e" was requested once, which confirms the offline fetch sent nothing.
        assertEquals(1, srv.hits("/e/ps/20/pn/0"));
    }
}
