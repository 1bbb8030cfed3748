/*
 * Exercises the HttpRestClient singleton against a LocalServer created before each test and
 * stopped after it. Because LocalServer clears the singleton, each test starts with a new client.
 * Callbacks append text labels to a shared log, and tests poll with LocalServer.await while the
 * main looper runs. Logs are sorted before comparison because requests complete in no fixed order.
 * Paths with no registered answer get a 500, which is how failures and retry counts are provoked.
 */
package com.alnora.http;

import static com.alnora.http.LocalServer.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnora.AwtApplication;
import com.alnora.AwtFragmentActivity;
import com.alnora.Callback;
import com.alnora.R;
import com.alnora.convert.Converter;
import com.alnora.convert.Mapper;
import com.alnora.databinding.DataHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpRestClientTest {
    private LocalServer srv;
    /**
     * Callbacks may append from threads other than the test thread, so the list is synchronized.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void start() throws Exception {
        srv = new LocalServer();
    }

    @After
    public void stop() {
        srv.http.stop(0);
    }

    private Callback note(String s) {
        return () -> log.add(s);
    }

    private static HttpRestClient http() {
        return HttpRestClient.getInstance();
    }

    private static byte[] png(String name) throws Exception {
        return Files.readAllBytes(Paths.get("src/main/res/drawable", name));
    }

    private static int width(ImageView v) {
        // Reports 0 when the view has no drawable or the drawable has no bitmap, so await
        // conditions can poll a view before any image arrives.
        Bitmap b = v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b == null ? 0 : b.getWidth();
    }

    @Test
    public void initServerReadsListsFromFirstAnsweringRawServer() throws Exception {
        String b = srv.base;
        // The JSON uses lenient single quotes. /r1 has no answer and fails with 500, so /r2
        // supplies the app, file and oss lists. Their distinct /a, /f and /o prefixes show which
        // list each later call is sent to.
        srv.answer("/r2", "{app:['" + b + "/a'],file:['" + b + "/f'],oss:['" + b + "/o']}")
                .answer("/a/x", "{code:1}").answer("/o/y", "data").answer("/f/u", "{}");
        http().setRawServers(new String[]{b + "/r1", b + "/r2"});
        http().initServer(0, note("complete"), note("fail"));
        await(() -> log.size() > 0);
        assertEquals(asList("complete"), log);
        // The get goes to the app list (/a/x), saveFileToDisk to the oss list (/o/y) and
        // submitFile to the file list (/f/u); this handler is given no activity.
        http().get("/x", null, recorder(null, "x"));
        File f = File.createTempFile("yyy", "");
        http().saveFileToDisk("/y", f, note("saved"));
        http().submitFile("/u", f, note("up"));
        await(() -> log.size() == 4);
        Collections.sort(log);
        assertEquals(asList("complete", "saved", "up", "x success"), log);

        log.clear();
        // With both raw servers failing, initServer reports only "fail". /r1 then has 2 hits, one
        // per initServer call, and /r3 has one, so each raw server is asked once per call.
        http().setRawServers(new String[]{b + "/r1", b + "/r3"});
        http().initServer(0, note("complete"), note("fail"));
        await(() -> log.size() > 0);
        assertEquals(asList("fail"), log);
        assertEquals(2, srv.hits("/r1"));
        assertEquals(1, srv.hits("/r3"));
    }

    @Test
    public void jsonCallsReachServerAndDispatchOnCode() throws Exception {
        AwtFragmentActivity act = LocalServer.activity();
        srv.serveAll();
        String[] codes = {"1", "-1", "2", "100", "101", "103", "7"};
        for (String c : codes) {
            srv.answer("/c/" + c, "{code:" + c + "}");
        }
        List<Param> ps = new ArrayList<>();
        // addOrUpdate replaces the value of an existing name in place and keeps a null value as a
        // bare segment. The list becomes t=b then k, which yields /t/b/k ahead of the paging part
        // list/ps/20/pn/3.
        RestUrl.addOrUpdate(ps, "t", "a");
        RestUrl.addOrUpdate(ps, "k", null);
        RestUrl.addOrUpdate(ps, "t", "b");
        String url = RestUrl.url(ps, RestUrl.page("list", 20, 3));
        assertEquals("/t/b/k/list/ps/20/pn/3", url);
        srv.answer(url, "{code:1}");
        // Each code maps to one hook: 1 success, -1 error, 2 session, 100 exist, 101 nonexist, 103
        // noright. Code 7 has no hook, reaches handleResponse and is logged as "other7".
        for (String c : codes) {
            act.get(act.url("c", c), recorder(act, c));
        }
        act.get(url, act.param("q", "v"), recorder(act, "page"));
        act.post(url, act.param("p", "w"), recorder(act, "post"));
        await(() -> log.size() == 9);
        Collections.sort(log);
        assertEquals(asList("-1 error", "1 success", "100 exist", "101 nonexist", "103 noright",
                "2 session", "7 other7", "page success", "post success"), log);
        // The GET query q=v and the POST body p=w are stored under the same path and concatenated
        // in arrival order, so the pattern accepts either order.
        assertTrue(srv.bodies.get(url).matches("(?s).*(q=v.*p=w|p=w.*q=v).*"));
    }

    /**
     * Anonymous JsonResponseHandler that logs "<name> <outcome>" from each dispatch hook;
     * handleResponse receives the codes that have no dedicated hook.
     */
    private JsonResponseHandler recorder(Activity act, String name) {
        return new JsonResponseHandler(act) {
            protected void onSuccess(JSONObject o) { log.add(name + " success"); }
            protected void onError(JSONObject o) { log.add(name + " error"); }
            protected void onSessionError(JSONObject o) { log.add(name + " session"); }
            protected void onExist(JSONObject o) { log.add(name + " exist"); }
            protected void onNonExist(JSONObject o) { log.add(name + " nonexist"); }
            protected void onNoRight(JSONObject o) { log.add(name + " noright"); }
            protected void handleResponse(int c, JSONObject o) { log.add(name + " other" + c); }
        };
    }

    @Test
    public void failingServerIsRepickedAndTriedFourTimes() throws Exception {
        AwtFragmentActivity act = LocalServer.activity();
        String b = srv.base;
        srv.answer("/good/x", "{code:1}");
        // This context is more specific than "/", so LocalServer neither counts nor answers it.
        // Each request re-points all lists at /good and then fails with 500, so a success for /x
        // proves the client picks a server again after a failure and retries there.
        srv.http.createContext("/flip", ex -> {
            List<String> good = Collections.singletonList(b + "/good");
            http().init(good, good, good);
            ex.sendResponseHeaders(500, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        List<String> flip = Collections.singletonList(b + "/flip");
        http().init(flip, flip, flip);
        act.get("/x", recorder(act, "x"));
        await(() -> log.size() > 0);
        assertEquals(asList("x success"), log);

        List<String> bad = Collections.singletonList(b + "/bad");
        http().init(bad, bad, bad);
        // The hit counts show four attempts: one at /good/y, where the earlier pick still points,
        // then three at /bad/y after the failure makes the client pick from the new list. When
        // these run out, a server_connect_error toast appears and no handler hook runs, so the log
        // keeps only "x success".
        act.post("/y", recorder(act, "y"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, srv.hits("/good/y"));
        assertEquals(3, srv.hits("/bad/y"));
        assertEquals(act.getString(R.string.server_connect_error), ShadowToast.getTextOfLatestToast());
        assertEquals(asList("x success"), log);

        // A one-element array lets the handler lambda increment a counter. A 502 with an HTML body
        // is handled as a failure, the same as a 500.
        int[] htmlHits = {0};
        srv.http.createContext("/html", ex -> {
            htmlHits[0]++;
            byte[] page = "<html>Bad Gateway</html>".getBytes();
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        List<String> html = Collections.singletonList(b + "/html");
        http().init(html, html, html);
        // Cleared so the await below waits for a new toast rather than the one left by the /y
        // request.
        ShadowToast.reset();
        act.get("/z", recorder(act, "z"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(act.getString(R.string.server_connect_error), ShadowToast.getTextOfLatestToast());
        // Same pattern as before: one attempt at the previously picked /bad server, then three at
        // /html.
        assertEquals(1, srv.hits("/bad/z"));
        assertEquals(3, htmlHits[0]);
    }

    @Test
    public void filesUploadAndDownload() throws Exception {
        srv.serveAll().answer("/up", "{code:1}").answer("/d.bin", "data");
        File tmp = File.createTempFile("upl", ".txt");
        Files.write(tmp.toPath(), "hello".getBytes());
        http().submitFile("/up", tmp, note("uploaded"));
        File got = File.createTempFile("dld", ".bin");
        http().saveFileToDisk("/d.bin", got, note("saved"), note("fail"));
        http().saveFileToDisk("/none", got, note("saved"), note("fail"));
        http().submitFile("/refused", tmp, note("uploaded"), note("upload failed"));
        await(() -> log.size() == 4);
        assertTrue(srv.bodies.get("/up").matches("(?s).*name=\"file\".*hello.*"));
        assertEquals("data", new String(Files.readAllBytes(got.toPath())));
        // The failed download of /none hits the server 3 times before "fail", while the refused
        // upload hits it 4 times before "upload failed".
        assertEquals(3, srv.hits("/none"));
        Collections.sort(log);
        assertEquals(4, srv.hits("/refused"));
        assertEquals(asList("fail", "saved", "upload failed", "uploaded"), log);

        AwtFragmentActivity act = LocalServer.activity();
        // Builds the views that saveToDiskFromOss looks up by id: a panel holding a horizontal
        // progress bar and a message text.
        RelativeLayout panel = new RelativeLayout(act);
        panel.setId(R.id.progress_panel);
        ProgressBar bar = new ProgressBar(act, null, android.R.attr.progressBarStyleHorizontal);
        bar.setId(R.id.progress_bar);
        TextView msg = new TextView(act);
        msg.setId(R.id.message_text);
        panel.addView(bar);
        panel.addView(msg);
        act.setContentView(panel);
        log.clear();
        File oss = new File(got.getParent(), "oss.bin");
        http().saveToDiskFromOss("/d.bin", oss, act, "loading", note("saved"), note("fail"));
        // Checked before awaiting, because the call shows the panel and the message at once. After
        // the download the panel is hidden again and the bar stands at 100.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("loading", msg.getText().toString());
        await(() -> log.size() == 1);
        assertEquals(asList("saved"), log);
        assertEquals(100, bar.getProgress());
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals("data", new String(Files.readAllBytes(oss.toPath())));

        // Between the missing /none file and the target inside a directory that does not exist,
        // the log gains exactly one "fail" and a fragment tagged no_space appears. The panel ends
        // hidden, and /none reaches 6 hits, three of them from this call.
        http().saveToDiskFromOss("/none", oss, act, null, note("saved"), note("fail"));
        http().saveToDiskFromOss("/d.bin", new File(got.getParent(), "no/dir.bin"), act, null,
                note("saved"), note("fail"));
        await(() -> log.size() == 2 && act.getFragmentManager().findFragmentByTag("no_space") != null);
        assertEquals(asList("saved", "fail"), log);
        assertNotNull(act.getFragmentManager().findFragmentByTag("no_space"));
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(6, srv.hits("/none"));
    }

    @Test
    public void imagesDownloadCacheAndFallBack() throws Exception {
        srv.serveAll().answer("/big.png", png("cover_1.png")).answer("/small.png", png("btn_search.png"));
        Activity act = LocalServer.activity();
        Bitmap def = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        ImageView v1 = new ImageView(act), v2 = new ImageView(act), v3 = new ImageView(act);
        // v1 is given a second URL before the first loads. As a result /big.png is never
        // requested, and v1 ends with the 32-pixel-wide small image.
        http().setImage("/big.png", v1, def, true);
        http().setImage("/small.png", v1, def, true);
        // /none.png fails 3 times, leaves v3 showing the default bitmap and puts nothing in the
        // cache.
        http().setImage("/none.png", v3, def, false);
        await(() -> srv.hits("/none.png") == 3 && width(v1) == 32);
        assertEquals(0, srv.hits("/big.png"));
        assertSame(def, ((BitmapDrawable) v3.getDrawable()).getBitmap());
        assertNull(AwtApplication.getCacheService().getImageFromCache("/none.png"));
        // v2 gets /small.png without a second request, since the hit count stays at 1.
        http().setImage("/small.png", v2, def, true);
        await(() -> width(v2) == 32);
        assertEquals(1, srv.hits("/small.png"));
        // /slow.png and /late.png answer only after a delay. In each round a delayed URL is
        // requested, then v2 is switched back to /small.png. The delayed response must leave v2
        // showing the 32-pixel image.
        srv.answer("/slow.png", png("cover_1.png")).delay("/slow.png", 300).delay("/late.png", 100);
        for (String late : new String[]{"/slow.png", "/late.png"}) {
            http().setImage(late, v2, def, true);
            await(() -> srv.hits(late) == 1);
            http().setImage("/small.png", v2, def, true);
            await(() -> AwtApplication.getCacheService().getImageFromCache(late) != null);
            assertEquals(32, width(v2));
        }
        byte[][] got = new byte[1][];
        // fetchImage takes a full URL and hands the raw bytes to the consumer, and they must match
        // the file byte for byte.
        http().fetchImage(srv.base + "/big.png", bytes -> got[0] = bytes);
        await(() -> got[0] != null);
        assertArrayEquals(png("cover_1.png"), got[0]);

        LinearLayout row = new LinearLayout(act);
        for (int id : new int[]{R.id.id, R.id.loading, R.id.icon_image}) {
            ImageView v = new ImageView(act);
            v.setId(id);
            row.addView(v);
        }
        // DataHandler fills each view from the JSON field named in its Mapper, using that Mapper's
        // converter.
        new DataHandler(new Mapper[]{new Mapper(R.id.id, "a", Converter.URL_IMG),
                new Mapper(R.id.loading, "b", Converter.URL_AVATAR),
                new Mapper(R.id.icon_image, "c", Converter.URL_AVATAR_NO_CACHE)})
                .fetch(row, new JSONObject("{a:'/big.png',b:'',c:'/small.png'}"));
        ImageView img = row.findViewById(R.id.id), avatar = row.findViewById(R.id.loading);
        ImageView noCache = row.findViewById(R.id.icon_image);
        // Checked without waiting: the empty avatar field gives a 48-pixel-wide image at once. The
        // plain image (96 wide) and the no-cache avatar (32 wide) arrive later.
        assertEquals(48, width(avatar));
        await(() -> width(img) == 96 && width(noCache) == 32);
        // URL_AVATAR_NO_CACHE fetches /small.png again even though it is cached, raising the count
        // to 2; afterwards /big.png is in the image cache.
        assertEquals(2, srv.hits("/small.png"));
        assertNotNull(AwtApplication.getCacheService().getImageFromCache("/big.png"));
    }
}
