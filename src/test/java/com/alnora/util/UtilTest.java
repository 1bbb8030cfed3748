/*
 * Exercises a group of static helpers against Robolectric's application: zip extraction, CSV
 * splitting and joining, time conversion, random picks, resource lookup, star scores, number
 * formatting, cache directories, device id, store links and a repeating refresh. The link test
 * installs fake handler activities through the shadow package manager, so which intent gets
 * started depends on the schemes installed at that point.
 */
package com.alnora.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;

import com.alnora.R;
import com.alnora.service.RefreshService;
import com.evvalix.util.NumberUtil;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unzipSkipsEntriesThatClimbOut() throws Exception {
        File dir = new File(app.getCacheDir(), "out");
        File zip = new File(app.getCacheDir(), "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each entry's content is its own name, which lets the check read a file back and
            // compare it with its path. The "d/" entry is a directory with no file content.
            for (String name : new String[]{"a.txt", "../evil.txt", "d/", "d/b.txt", "c.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        ZipUtil.unzip(zip, dir);
        for (String name : new String[]{"a.txt", "d/b.txt", "c.txt"})
            assertEquals(name, Files.readString(new File(dir, name).toPath()));
        // The climbing entry would land beside "out" in the cache directory, so checking that spot
        // shows it was skipped.
        assertFalse(new File(app.getCacheDir(), "evil.txt").exists());
        assertThrows(IOException.class, () -> ZipUtil.unzip(new File(dir, "missing.zip"), dir));
    }

    @Test
    public void smallCalls() {
        assertEquals("1,a,2.5|", CSVUtils.separate(new Object[]{1, "a", 2.5}) + "|" + CSVUtils.separate(new Object[0], ";"));
        assertEquals("[a, b][a, b]", Arrays.toString(CSVUtils.split("a,b")) + Arrays.toString(CSVUtils.split("a|b", "\\|")));
        // The conversions truncate. 59999 ms gives 59 seconds and 0 minutes, 7200000 ms gives 2
        // hours, and 2 × 86400000 ms gives 2 days.
        assertEquals("59 0 2 2", DateUtil.getTimeInSeconds(59999) + " " + DateUtil.getTimeInMinutes(59999) + " "
                + DateUtil.getTimeInHours(7200000) + " " + DateUtil.getTimeInDays(2L * 86400000));
        // Each pick is repeated 200 times. randInt includes both of its bounds. Below 4 with 0, 1
        // and 3 excluded, 2 is the only value random can return.
        for (int i = 0, r; i < 200; i++)
            assertTrue(RandomUtil.random(3) < 3 && (r = RandomUtil.randInt(1, 3)) >= 1 && r <= 3
                    && RandomUtil.random(4, Arrays.asList(0, 1, 3)) == 2);
        assertEquals(R.string.unit_wan, ResourceUtils.getResId("unit_wan", R.string.class));
        assertEquals(-1, ResourceUtils.getResId("missing", R.string.class));
        String stars = "" + NumberUtil.getStar(0, 0);
        // Out of 100, scores of 0, 100, 80, 60 and 59 give 0, 3, 2, 1 and 0 stars. A total of 0
        // also gives 0.
        for (int score : new int[]{0, 100, 80, 60, 59}) stars += NumberUtil.getStar(100, score);
        assertEquals("003210", stars);
        assertEquals("1,234,567.89", NumberUtil.format(1234567.891));
        for (String dir : new String[]{"img", "audio", "tmp"})
            assertTrue(DiskUtil.getDir(app, dir).isDirectory());
        assertTrue(new com.baoyz.swipemenulistview.BaseSwipeListAdapter() {
            public int getCount() { return 0; }
            public Object getItem(int p) { return null; }
            public long getItemId(int p) { return 0; }
            public View getView(int p, View v, ViewGroup g) { return v; }
        }.getSwipeEnableByPosition(3));
    }

    /**
     * Registers a fake activity, whose package is named after the scheme, that handles ACTION_VIEW
     * for that scheme. An intent with that scheme then resolves to it.
     */
    private void install(String scheme) {
        ComponentName browser = new ComponentName(scheme, scheme + ".A");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void deviceIdIsStableMarketFallsBackToWeb() {
        assertEquals(CompatibleUtil.getDeviceId(app), CompatibleUtil.getDeviceId(app));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With this check on, starting an intent that nothing handles throws. The store links
        // therefore have to fall back to a scheme that resolves.
        shadowOf(app).checkActivities(true);
        install("http");
        CompatibleUtil.more("me", a);
        String s = shadowOf(a).getNextStartedActivity().getDataString();
        CompatibleUtil.viewInMarket(a, "x");
        s += " " + shadowOf(a).getNextStartedActivity().getDataString();
        install("market");
        CompatibleUtil.viewInMarket(a, "x");
        assertEquals("http://play.google.com/store/search?q=pub:me http://play.google.com/store/apps/details?id=x"
                + " market://details?id=x", s + " " + shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void refreshRunsAtFirstDelayThenEachIntervalUntilStop() {
        int[] runs = {0};
        StringBuilder seen = new StringBuilder();
        RefreshService service = new RefreshService();
        service.schedule(() -> runs[0]++, 10, 1000);
        service.schedule(() -> runs[0]++, 100, 1000);
        for (long ms : new long[]{99, 1, 2000, 0, 9000}) {
            if (ms == 0) service.stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            seen.append(runs[0]);
        }
        // By 99 ms the count is still 0, so the second schedule replaced the first, whose 10 ms
        // delay would otherwise already have run. The task runs at 100, 1100 and 2100 ms, which
        // gives 3. After stop, 9 more seconds add nothing.
        assertEquals("01333", seen.toString());
    }
}
