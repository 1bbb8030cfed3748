/*
 * Tests CacheService's two levels. Strings and bitmaps that are added go both to memory and to a
 * DiskLruImageCache, so a newly built CacheService can read them back from disk. Lifetimes are
 * given in milliseconds, with -1 for entries that do not expire.
 */
package com.alnora.service;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import com.alnora.AwtApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheServiceTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private static final String IMG = "img/1.png", URL = "http://h/a.json?x=1";

    @Test
    public void stringsLiveInMemoryAndOnDiskUntilExpired() throws Exception {
        CacheService cs = AwtApplication.getCacheService();
        // "forever" has no expiry, while "short" may live 100 ms.
        cs.addToCache(URL, "forever", "UTF-8", -1);
        cs.addToCache("short", "soon", "UTF-8", 100);
        assertEquals("forever", cs.getFromMemoryCache(URL));
        assertEquals("soon", cs.getFromCache("short", "UTF-8", 100));

        CacheService fresh = new CacheService(ctx);
        // A fresh instance reads URL from disk and afterwards also holds it in memory.
        assertEquals("forever", fresh.getFromCache(URL, "UTF-8", -1));
        assertEquals("forever", fresh.getFromMemoryCache(URL));

        // After 300 ms "short" is gone whatever lifetime the reader passes, while "forever" still
        // answers a 200 ms read.
        Thread.sleep(300);
        assertNull(cs.getFromCache("short", "UTF-8", 100));
        assertNull(cs.getFromCache("short", "UTF-8", -1));
        assertEquals("forever", cs.getFromCache(URL, "UTF-8", 200));

        cs.removeAllCache(URL);
        assertNull(cs.getFromCache(URL, "UTF-8", -1));

        cs.addToCache("lost", "time", "UTF-8", -1);
        DiskLruImageCache disk = new DiskLruImageCache(ctx, 1 << 20);
        // With the disk entry named lost_time deleted, a fresh instance returns null for "lost"
        // under either lifetime.
        disk.removeCache("lost_time");
        fresh = new CacheService(ctx);
        assertNull(fresh.getFromCache("lost", "UTF-8", 60000));
        assertNull(fresh.getFromCache("lost", "UTF-8", -1));

        disk.put("k", "v", "UTF-8");
        // After clearCache the disk cache still accepts and returns new entries.
        disk.clearCache();
        assertFalse(disk.containsKey("k"));
        disk.put("k", "w", "UTF-8");
        assertEquals("w", disk.getString("k", "UTF-8"));
    }

    @Test
    public void imagesAreCachedUntilRemoved() {
        CacheService cs = AwtApplication.getCacheService();
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        cs.addImageToCache(IMG, bitmap);
        assertSame(bitmap, cs.getImageFromCache(IMG));

        // A fresh instance decodes the bitmap from disk with the same 4x3 size; removeAllCache
        // then clears it from both levels.
        Bitmap fromDisk = new CacheService(ctx).getImageFromCache(IMG);
        assertEquals("4x3", fromDisk.getWidth() + "x" + fromDisk.getHeight());

        cs.removeAllCache(IMG);
        assertNull(cs.getImageFromCache(IMG));
    }
}
