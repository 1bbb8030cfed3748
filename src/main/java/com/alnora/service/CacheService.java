/*
 * Two-level cache: an in-memory LRU of entries stamped with their write time and a lifetime, in
 * front of a disk cache that keeps each value plus a companion key+"_time" entry holding the disk
 * write time. Writers always fill memory but add to disk only when the disk key is absent. Readers
 * try memory first; on a miss they check the disk age, then either copy the disk value back into
 * memory or delete it from both levels. Public methods take the caller's raw key and convert it
 * with getDiskKey only for disk access.
 */
package com.alnora.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.alnora.util.CompatibleUtil;
import com.alnora.util.VerifyUtil;

public class CacheService {
	
	private LruCache<String, CacheEntry> mMemoryCache;
	private DiskLruImageCache diskLruImageCache;
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20; // 20MB
	
	public CacheService(Context ctx) {
		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		// Budget and sizeOf share one unit, kilobytes: a 256 MB heap gives maxMemory 262144 and a
		// cacheSize of 32768.
		mMemoryCache = new LruCache<String, CacheEntry>(cacheSize) {

			@Override
			protected int sizeOf(String key, CacheEntry cacheEntry) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				if (cacheEntry.object instanceof Bitmap) {
					return (int) (CompatibleUtil.getSizeInBytes((Bitmap) cacheEntry.object) / 1024);
				} else {
					// Other values are sized by the bytes of their string form in the default
					// charset; integer division makes anything under 1024 bytes weigh 0.
					return String.valueOf(cacheEntry.object).getBytes().length / 1024;
				}
			}
		};

		diskLruImageCache = new DiskLruImageCache(ctx, DISK_CACHE_SIZE);
	}

	public Object getFromMemoryCache(String key) {
		Object resFromMemory = null;
		CacheEntry entry = mMemoryCache.get(key);
		if (entry != null) {
			if (entry.expired == -1) {
				resFromMemory = entry.object;
			} else if (System.currentTimeMillis() - entry.updated < entry.expired) {
				resFromMemory = entry.object;
			} else { // it expired
				// remove it from cache
				mMemoryCache.remove(key);
			}
		}
		return resFromMemory;
	}

	public void addToMemoryCache(String key, Object value) {
		addToMemoryCache(key, value, -1);
	}

	public void addToMemoryCache(String key, Object object, long expired) {
		mMemoryCache.put(key, new CacheEntry(object, System.currentTimeMillis(), expired));
	}

	public void addToCache(String key, String value, String charset, long expired) {
		addToMemoryCache(key, value, expired);
		key = getDiskKey(key);
		// An existing disk value and its time are left untouched, so the disk age keeps counting
		// from the first write.
		if (!diskLruImageCache.containsKey(key)) {
			diskLruImageCache.put(key, value, charset);
			diskLruImageCache.put(key + "_time", String.valueOf(System.currentTimeMillis()), charset);
		}
	}

	public String getFromCache(String key, String encoding, long expiredInMilisecond) {
		String result = null;

		Object resFromMemory = getFromMemoryCache(key);
		if (resFromMemory != null) {
			// The memory value is cast to String, so a bitmap stored under the same key makes this
			// throw ClassCastException.
			result = (String) resFromMemory;
		} else {
			String diskKey = getDiskKey(key);
			if (diskLruImageCache.containsKey(diskKey)) {
				String expiredKey = diskKey + "_time";
				String cachedTime = diskLruImageCache.getString(expiredKey, encoding);
				long cachedTimeLong = VerifyUtil.isEmpty(cachedTime) ? 0 : Long.parseLong(cachedTime);

				// Disk age counts from the disk write time; -1 skips the check. A missing time
				// stays 0 and counts as expired.
				if ((expiredInMilisecond == -1) || (System.currentTimeMillis() - cachedTimeLong < expiredInMilisecond)) {
					result = diskLruImageCache.getString(diskKey, encoding);
					if (result != null) {
						// The memory copy gets a fresh time, so its lifetime restarts now rather
						// than at the disk write.
						mMemoryCache.put(key, new CacheEntry(result, System.currentTimeMillis(), expiredInMilisecond));
					}

				} else {
					// delete memory cache
					mMemoryCache.remove(key);
					// delete disk cache
					diskLruImageCache.removeCache(expiredKey);
					diskLruImageCache.removeCache(diskKey);
				}
			}
		}

		return result;
	}

	public void addImageToCache(String key, Bitmap bitmap) {
		if (mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, new CacheEntry(bitmap, System.currentTimeMillis(), -1));
		}
		key = getDiskKey(key);
		if (!diskLruImageCache.containsKey(key)) {
			diskLruImageCache.put(key, bitmap);
			diskLruImageCache.put(key + "_time", String.valueOf(System.currentTimeMillis()), "UTF-8");
		}
	}

	public Bitmap getImageFromCache(String key) {
		Bitmap result = null;
		CacheEntry entry = mMemoryCache.get(key);
		if (entry != null) {
			// Image entries are stored with -1, so a memory hit is returned without any age check.
			result = (Bitmap) entry.object;
		} else {
			String diskKey = getDiskKey(key);
			if (diskLruImageCache.containsKey(diskKey)) {
				String charset = "UTF-8";
				String expiredKey = diskKey + "_time";
				String cachedTime = diskLruImageCache.getString(expiredKey, charset);
				long cachedTimeLong = 0;
				if (!VerifyUtil.isEmpty(cachedTime)) {
					try {
						cachedTimeLong = Long.parseLong(cachedTime);
					} catch (Exception e) {
					}
				}

				// Disk images expire after a fixed 6,000,000 ms, which is 100 minutes; a missing
				// or unparsable time stays 0 and so counts as expired.
				if (System.currentTimeMillis() - cachedTimeLong < 6000000) {
					result = diskLruImageCache.getBitmap(diskKey);
					if (result != null) {
						mMemoryCache.put(key, new CacheEntry(result, System.currentTimeMillis(), -1));
					}
				} else {
					// delete memory cache
					mMemoryCache.remove(key);
					// delete disk cache
					diskLruImageCache.removeCache(expiredKey);
					diskLruImageCache.removeCache(diskKey);
				}
			}
		}

		return result;
	}

	public void removeAllCache(String key) {
		mMemoryCache.remove(key);
		key = getDiskKey(key);
		diskLruImageCache.removeCache(key);
	}
	
	public void removeMemoryCache(String key) {
		mMemoryCache.remove(key);
	}
	
	private String getDiskKey(String key) {
		key = key.replaceAll("/", "_");
		key = key.replaceAll("\\.", "_");
		key = key.replaceAll("\\?", "_");
		key = key.replaceAll("=", "_");
		key = key.replaceAll(":", "_");
		key = key.replaceAll(",", "_");
		return key;
	}
	
	/**
	 * Memory cache record holding the value, the time it was put and how long it stays valid.
	 */
	private class CacheEntry {

		Object object;
		long updated; // in millisecond
		long expired; // in millisecond
		
		// Default expired is -1, which means always cached, need to delete explicitly
		private CacheEntry(Object object, long updated, long expired) {
			this.object = object;
			this.updated = updated;
			this.expired = expired;
		}
	}

}
