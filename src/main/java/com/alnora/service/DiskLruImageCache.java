/*
 * Wraps a DiskLruCache to store, under a key, either a string in a given charset or a compressed
 * bitmap, with one value per key. Each write goes through an editor, which is committed on success
 * and aborted on failure. Each read opens a snapshot and closes it afterwards. If opening fails,
 * cacheEnabled stays false and the public methods skip all work.
 */
package com.alnora.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.alnora.util.DiskUtil;
import com.alnora.util.FileUtil;
import com.alnora.util.ImageUtil;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskLruImageCache {

	private DiskLruCache mDiskCache;
	/**
	 * Because this is public and static, changing it alters the format of later bitmap writes in
	 * every instance; compression uses quality 70.
	 */
	public static Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
	private static final int mCompressQuality = 70;
	/**
	 * Both values are passed to DiskLruCache.open, which discards a cache written with a different
	 * version or value count. A value count of 1 is why every stream uses index 0.
	 */
	private static final int APP_VERSION = 1;
	private static final int VALUE_COUNT = 1;

	private boolean cacheEnabled = false;

	public DiskLruImageCache(Context context, int diskCacheSize) {

		try {
			final File diskCacheDir = getDiskCacheDir(context);
			diskCacheDir.mkdirs();
			mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize);
			cacheEnabled = true;
		} catch (final IOException e) {
			// While the flag is false, writes and removals do nothing, reads return null and
			// containsKey returns false.
			cacheEnabled = false;
		}
	}

	private boolean writeStringToFile(String value, DiskLruCache.Editor editor, String encoding) throws IOException {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(editor.newOutputStream(0), 8192);
			// An unknown encoding throws UnsupportedEncodingException, which is an IOException, so
			// put aborts the edit.
			out.write(value.getBytes(encoding));
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return true;
	}

	private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {

		OutputStream out = null;
		try {
			out = new BufferedOutputStream(editor.newOutputStream(0), 8192);
			// compress returns false when the bitmap cannot be encoded, and put then aborts the
			// edit.
			return bitmap.compress(mCompressFormat, mCompressQuality, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	private File getDiskCacheDir(Context context) {

		// Check if media is mounted or storage is built-in, if so, try and use
		// external cache dir
		// otherwise use internal cache dir
		final String path = !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& DiskUtil.isExternalStorageRemovable() ? context.getCacheDir().getPath()
				: DiskUtil.getExternalCacheDir(context).getPath();

		return new File(path);
	}

	public void put(String key, String value, String charset) {

		if (cacheEnabled) {
			DiskLruCache.Editor editor = null;
			try {
				editor = mDiskCache.edit(key);
				// DiskLruCache returns null while another edit on the key is open, and the value
				// is then dropped without notice.
				if (editor == null) {
					return;
				}

				if (writeStringToFile(value, editor, charset)) {
					mDiskCache.flush();
					editor.commit();
				} else {
					editor.abort();
				}
			} catch (final IOException e) {
				// Aborting discards the partly written value, so no broken entry becomes readable.
				try {
					if (editor != null) {
						editor.abort();
					}
				} catch (final IOException ignored) {
				}
			}
		}

	}

	public void put(String key, Bitmap bitmap) {
		if (cacheEnabled) {
			DiskLruCache.Editor editor = null;
			try {
				editor = mDiskCache.edit(key);
				if (editor == null) {
					return;
				}

				if (writeBitmapToFile(bitmap, editor)) {
					mDiskCache.flush();
					editor.commit();
				} else {
					editor.abort();
				}
			} catch (final IOException e) {
				try {
					if (editor != null) {
						editor.abort();
					}
				} catch (final IOException ignored) {
				}
			}
		}
	}

	public String getString(String key, String encoding) {
		String result = null;

		if (!cacheEnabled) {
			return null;
		}

		InputStream in = null;
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskCache.get(key);
			if (snapshot == null) {
				return null;
			}
			in = snapshot.getInputStream(0);
			if (in != null) {
				final BufferedInputStream buffIn = new BufferedInputStream(in, 8192);
				byte[] buf = FileUtil.read(buffIn);
				// FileUtil.read collects the whole stream. An IOException leaves result null, and
				// closing the snapshot in finally also closes its stream.
				result = new String(buf, encoding);
			}
		} catch (final IOException e) {
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}

		return result;

	}

	public Bitmap getBitmap(String key) {
		Bitmap bitmap = null;

		if (!cacheEnabled) {
			return null;
		}

		InputStream in = null;
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskCache.get(key);
			if (snapshot == null) {
				return null;
			}
			in = snapshot.getInputStream(0);
			if (in != null) {
				final BufferedInputStream buffIn = new BufferedInputStream(in, 8192);
				// A read error returns null, the same as a miss, so callers cannot tell the two
				// apart.
				bitmap = ImageUtil.getImage(buffIn);
			}
		} catch (final IOException e) {
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}

		return bitmap;

	}

	public boolean containsKey(String key) {

		boolean contained = false;

		if (cacheEnabled) {
			DiskLruCache.Snapshot snapshot = null;
			try {
				// Opening a snapshot also marks the entry as recently used, so this check affects
				// eviction order.
				snapshot = mDiskCache.get(key);
				contained = snapshot != null;
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				if (snapshot != null) {
					snapshot.close();
				}
			}

		}
		return contained;

	}

	public void removeCache(String key) {
		if (cacheEnabled) {
			try {
				// Removing an absent key is not an error, and failures only print a stack trace.
				mDiskCache.remove(key);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void clearCache() {
		if (cacheEnabled) {
			try {
				// Removes every stored entry along with the cache's files. That closes the cache, so
				// an empty one is opened in its place.
				File directory = mDiskCache.getDirectory();
				mDiskCache.delete();
				mDiskCache = DiskLruCache.open(directory, APP_VERSION, VALUE_COUNT, mDiskCache.getMaxSize());
			} catch (IOException e) {
				// If reopening fails, the disk level stays off for the rest of this object's life.
				cacheEnabled = false;
				e.printStackTrace();
			}
		}
	}

}
