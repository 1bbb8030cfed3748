/*
 * Tests FetchService: it requests a URL and passes the content and its adapter to a callback.
 * While loading, it animates the image inside root's loading_container. With a cache key set it
 * can answer later fetches without a request. Failing requests are retried. Offline it shows the
 * no_data view with tips text.
 */
package com.alnora.fetch;

import static com.alnora.http.LocalServer.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.AwtFragmentActivity;
import com.alnora.R;
import com.alnora.adapter.JsonAdapter;
import com.alnora.convert.Mapper;
import com.alnora.databinding.ListDataHandler;
import com.alnora.http.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FetchServiceTest {
    private LocalServer srv;
    private AwtFragmentActivity act;
    private LinearLayout root, noData;
    private RelativeLayout container;
    private ImageView loading;
    private TextView tips;
    private JsonAdapter adapter;
    private final List<String> got = new ArrayList<>();

    @Before
    public void start() throws Exception {
        srv = new LocalServer().answer("/c", "hello");
        act = LocalServer.activity();
        root = new LinearLayout(act);
        noData = new LinearLayout(act);
        noData.setId(R.id.no_data);
        noData.setVisibility(View.GONE);
        // tips is reassigned on each turn, so afterwards it refers to tips_content.
        for (int id : new int[]{R.id.tips_title, R.id.tips_content}) {
            tips = new TextView(act);
            tips.setId(id);
            noData.addView(tips);
        }
        container = new RelativeLayout(act);
        container.setId(R.id.loading_container);
        loading = new ImageView(act);
        loading.setId(R.id.loading);
        container.addView(loading);
        root.addView(noData);
        root.addView(container);
        adapter = new JsonAdapter(act, new ListDataHandler(com.evvalix.R.layout.dot, new Mapper[0]), new ArrayList<>());
    }

    @After
    public void stop() {
        srv.http.stop(0);
    }

    private FetchService service(String path) {
        // The callback records the content followed by whether it got back this test's adapter,
        // for example "hellotrue".
        return new FetchService(act, srv.base + path, (content, a) -> got.add(content + (a == adapter)), adapter);
    }

    @Test
    public void fetchParsesAndCaches() throws Exception {
        FetchService fs = service("/c");
        fs.enableCache("c");
        // With a done callback, one fetch adds two entries: the content, then "done".
        fs.fetch(root, () -> got.add("done"));
        assertTrue(loading.getBackground() instanceof AnimationDrawable);
        await(() -> got.size() == 2);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        // A new service without a cache key makes a real request, so the loading image is visible
        // again right away.
        service("/c").fetch(root);
        assertEquals(View.VISIBLE, loading.getVisibility());
        await(() -> got.size() == 3);
        // The cached service answers this fetch without a request: no await is needed, and the
        // server count stays at 2.
        fs.fetch(root, () -> got.add("done"));
        assertEquals(asList("hellotrue", "done", "hellotrue", "hellotrue", "done"), got);
        assertEquals(2, srv.hits("/c"));
    }

    @Test
    public void retriesSixTimesAndStopsOffline() throws Exception {
        // "/bad" is not answered by the server, so it is requested six times in all.
        service("/bad").fetch(root);
        await(() -> srv.hits("/bad") == 6);
        // After settling, the count is still 6 and the callback never ran, so retrying stops
        // there.
        LocalServer.settle();
        assertEquals(6, srv.hits("/bad"));
        assertTrue(got.isEmpty());

        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, fetch sends no request, shows no_data, hides the loading
        // container and puts the no-internet text in tips_content.
        shadowOf(cm).setActiveNetworkInfo(null);
        service("/c").fetch(root);
        LocalServer.settle();
        assertEquals(0, srv.hits("/c"));
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(act.getString(R.string.no_internet_content), tips.getText().toString());
    }
}
