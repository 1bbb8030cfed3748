package com.alnora.service;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alnora.AwtApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheServiceTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private static final String URL = "http://h/a.json?x=1";

    @Test
    public void stringsLiveInMemoryAndOnDiskUntilExpiredThenLeaveBoth() throws Exception {
        CacheService cs = AwtApplication.getCacheService();
        cs.addToCache(URL, "forever", "UTF-8", -1);
        cs.addToCache("short", "soon", "UTF-8", 100);
        assertEquals("forever", cs.getFromMemoryCache(URL));
        assertEquals("soon", cs.getFromCache("short", "UTF-8", 100));

        CacheService fresh = new CacheService(ctx);
        assertNull(fresh.getFromMemoryCache(URL));
        assertEquals("forever", fresh.getFromCache(URL, "UTF-8", -1));
        assertEquals("forever", fresh.getFromMemoryCache(URL));

        Thread.sleep(300);
        assertNull(cs.getFromCache("short", "UTF-8", 100));
        assertNull(cs.getFromCache("short", "UTF-8", -1));
        assertEquals("forever", cs.getFromCache(URL, "UTF-8", 200));

        cs.removeAllCache(URL);
        assertNull(cs.getFromCache(URL, "UTF-8", -1));
    }

    @Test
    public void imagesAreCachedInMemoryAndOnDiskUntilRemoved() {
        CacheService cs = AwtApplication.getCacheService();
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        cs.addImageToCache("img/1.png", bitmap);
        assertSame(bitmap, cs.getImageFromCache("img/1.png"));

        Bitmap fromDisk = new CacheService(ctx).getImageFromCache("img/1.png");
        assertEquals(4, fromDisk.getWidth());
        assertEquals(3, fromDisk.getHeight());

        cs.removeAllCache("img/1.png");
        assertNull(cs.getImageFromCache("img/1.png"));
        assertNull(new CacheService(ctx).getImageFromCache("img/1.png"));
    }
}
