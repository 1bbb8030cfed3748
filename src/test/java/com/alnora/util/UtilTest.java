package com.alnora.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.os.Looper;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unzipWritesEntriesAndSkipsThoseThatClimbOut() throws Exception {
        File dir = new File(app.getCacheDir(), "out");
        dir.mkdirs();
        File zip = new File(app.getCacheDir(), "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"a.txt", "../evil.txt", "d/", "d/b.txt", "c.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        ZipUtil.unzip(zip, dir);
        for (String name : new String[]{"a.txt", "d/b.txt", "c.txt"})
            assertEquals(name, new String(Files.readAllBytes(new File(dir, name).toPath())));
        assertFalse(new File(app.getCacheDir(), "evil.txt").exists());
    }

    @Test
    public void smallCalls() {
        assertEquals("1,a,2.5", CSVUtils.separate(new Object[]{1, "a", 2.5}));
        assertEquals("", CSVUtils.separate(new Object[0], ";"));
        assertArrayEquals(new String[]{"a", "b"}, CSVUtils.split("a,b"));
        assertArrayEquals(new String[]{"a", "b"}, CSVUtils.split("a|b", "\\|"));
        assertEquals("59 0 2 2", DateUtil.getTimeInSeconds(59999) + " " + DateUtil.getTimeInMinutes(59999) + " "
                + DateUtil.getTimeInHours(7200000) + " " + DateUtil.getTimeInDays(2L * 86400000));
        for (int i = 0; i < 200; i++) {
            assertTrue(RandomUtil.random(3) < 3);
            int r = RandomUtil.randInt(1, 3);
            assertTrue(r >= 1 && r <= 3);
            assertEquals(2, RandomUtil.random(4, Arrays.asList(0, 1, 3)));
        }
        assertEquals(R.string.unit_wan, ResourceUtils.getResId("unit_wan", R.string.class));
        assertEquals(-1, ResourceUtils.getResId("missing", R.string.class));
        assertEquals("0 0 3 2 1 0", NumberUtil.getStar(0, 0) + " " + NumberUtil.getStar(100, 0) + " "
                + NumberUtil.getStar(100, 100) + " " + NumberUtil.getStar(100, 80) + " "
                + NumberUtil.getStar(100, 60) + " " + NumberUtil.getStar(100, 59));
        assertEquals("1,234,567.89", NumberUtil.format(1234567.891));
        for (String dir : new String[]{DiskUtil.IMG, DiskUtil.AUDIO, DiskUtil.TMP})
            assertTrue(DiskUtil.getDir(app, dir).isDirectory());
        assertTrue(new com.baoyz.swipemenulistview.BaseSwipeListAdapter() {
            public int getCount() { return 0; }
            public Object getItem(int p) { return null; }
            public long getItemId(int p) { return 0; }
            public android.view.View getView(int p, android.view.View v, android.view.ViewGroup g) { return v; }
        }.getSwipeEnableByPosition(3));
    }

    @Test
    public void deviceIdIsStableAndMarketLinksFallBackToTheWeb() {
        assertEquals(CompatibleUtil.getDeviceId(app), CompatibleUtil.getDeviceId(app));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).checkActivities(true);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        String[] schemes = {"http", "market"};
        for (int i = 0; i < 2; i++) {
            ComponentName app = new ComponentName("p" + i, "p" + i + ".A");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataScheme(schemes[i]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addActivityIfNotPresent(app);
            pm.addIntentFilterForActivity(app, filter);
            if (i == 0) {
                CompatibleUtil.more("me", activity);
                assertEquals("http://play.google.com/store/search?q=pub:me",
                        shadowOf(activity).getNextStartedActivity().getDataString());
            }
            CompatibleUtil.viewInMarket(activity, "com.x");
            assertEquals(i == 0 ? "http://play.google.com/store/apps/details?id=com.x" : "market://details?id=com.x",
                    shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void refreshServiceRunsAtTheFirstDelayThenEveryIntervalUntilStopped() {
        int[] runs = {0};
        RefreshService service = new RefreshService();
        service.schedule(() -> runs[0]++, 100, 1000);
        var looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(99));
        assertEquals(0, runs[0]);
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(1, runs[0]);
        looper.idleFor(Duration.ofMillis(2000));
        assertEquals(3, runs[0]);
        service.stop();
        looper.idleFor(Duration.ofSeconds(10));
        assertEquals(3, runs[0]);
    }
}
