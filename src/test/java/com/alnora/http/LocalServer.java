/*
 * Runs an HTTP server on a free local port whose single "/" handler counts hits per path and
 * appends each request's query and body to bodies. It then optionally sleeps and sends the
 * registered answer, or a 500 with "{}". The constructor also clears HttpRestClient's singleton
 * field, so any client obtained afterwards starts fresh. Static helpers build a set-up activity
 * and pump the Robolectric main looper while tests wait.
 */
package com.alnora.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnora.AwtFragmentActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** An HTTP server on 127.0.0.1 that answers per path and counts requests. */
public class LocalServer {
    public final HttpServer http;
    public final String base;
    /**
     * For each path, the raw query plus body of every request, concatenated in arrival order.
     */
    public final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * Maps a path to {status, body bytes}; only answer adds entries, always with status 200.
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> delays = new ConcurrentHashMap<>();

    public LocalServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to form base.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            hits.merge(p, 1, Integer::sum);
            bodies.merge(p, ex.getRequestURI().getRawQuery() + new String(ex.getRequestBody().readAllBytes(), UTF_8), String::concat);
            try {
                // Sleeps on the handler thread, while the cached thread pool keeps serving other
                // requests.
                Thread.sleep(delays.getOrDefault(p, 0));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Object[] a = answers.getOrDefault(p, new Object[]{500, "{}".getBytes()});
            byte[] b = (byte[]) a[1];
            ex.sendResponseHeaders((Integer) a[0], b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        // Reflection sets the static instance field to null, so getInstance builds a new client
        // that holds no server lists from an earlier test.
        Field f = HttpRestClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** All three server lists point at this server. */
    public LocalServer serveAll() {
        List<String> l = Collections.singletonList(base);
        HttpRestClient.getInstance().init(l, l, l);
        return this;
    }

    public LocalServer answer(String path, Object body) {
        // Byte arrays are sent unchanged; anything else is sent as its toString encoded in UTF-8.
        answers.put(path, new Object[]{200, body instanceof byte[] ? body : body.toString().getBytes(UTF_8)});
        return this;
    }

    /** Answers path only after ms milliseconds, while other requests are served. */
    public LocalServer delay(String path, int ms) {
        delays.put(path, ms);
        return this;
    }

    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    public static AwtFragmentActivity activity() {
        return Robolectric.buildActivity(AwtFragmentActivity.class).setup().get();
    }

    /** Runs main-looper tasks until done, at most 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 200);
    }

    /** Runs main-looper tasks for half a second, for what must not happen. */
    public static void settle() throws InterruptedException {
        await(() -> false, 20);
    }

    /**
     * Each round idles the main looper and sleeps 25 ms, so 200 rounds give about 5 s and 20
     * rounds about half a second. It returns without failing if done never turns true, leaving the
     * caller's assertions to fail. The final idle runs tasks posted after the last check.
     */
    private static void await(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
