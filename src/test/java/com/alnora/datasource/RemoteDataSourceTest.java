/*
 * Tests RemoteDataSource: it fetches JSON from a local server path and binds it through
 * DataHandler into the title view, then calls the download-complete callback. With caching
 * enabled, a second fetch binds straight from the cache without another request. An array response
 * binds its first object.
 */
package com.alnora.datasource;

import static com.alnora.http.LocalServer.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alnora.AwtFragmentActivity;
import com.alnora.R;
import com.alnora.convert.Converter;
import com.alnora.convert.Mapper;
import com.alnora.databinding.DataHandler;
import com.alnora.http.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteDataSourceTest {
    private LocalServer srv;

    @After
    public void stop() {
        // Stops the local HTTP server after each test.
        srv.http.stop(0);
    }

    @Test
    public void fetchesBindsAndCaches() throws Exception {
        // The bodies use unquoted keys and single quotes, which org.json accepts.
        srv = new LocalServer().serveAll().answer("/obj", "{name:'Ann'}").answer("/arr", "[{name:'Bo'}]");
        AwtFragmentActivity act = LocalServer.activity();
        TextView name = new TextView(act);
        name.setId(R.id.title_text);
        act.setContentView(name);
        DataHandler handler = new DataHandler(new Mapper[]{new Mapper(R.id.title_text, "name", Converter.TEXT)});
        int[] done = {0};
        RemoteDataSource obj = new RemoteDataSource("/obj", act, handler);
        obj.setDownloadComplete(() -> done[0]++);
        obj.enableCache(60000);
        obj.fetch();
        await(() -> done[0] == 1);
        assertEquals("Ann", name.getText().toString());
        name.setText("");
        // This fetch is answered from the cache at once: no await is needed, the text is back to
        // "Ann" and the callback count reaches 2.
        obj.fetch();
        assertEquals("Ann", name.getText().toString());
        assertEquals(2, done[0]);

        // "/arr" returns an array, and its first object's name is what gets bound.
        new RemoteDataSource("/arr", act, handler).fetch();
        await(() -> name.getText().toString().equals("Bo"));
        assertEquals("Bo", name.getText().toString());
        // Only one request to "/obj" reached the server, so the second fetch came from the cache.
        assertEquals(1, srv.hits("/obj"));
    }
}
