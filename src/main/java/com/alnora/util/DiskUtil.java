/*
 * Resolves files and folders on external storage for this app: a cache directory, and img, audio
 * and tmp folders under the app's folder in Android/data. getDir and the file getters only build
 * paths; the make methods create the folders on demand.
 */
package com.alnora.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class DiskUtil {
    public static final String IMG = "img";
    public static final String TMP = "tmp";
    public static final String AUDIO = "audio";
    public final static int IO_BUFFER_SIZE = 8 * 1024;

    public static File getExternalCacheDir(Context context) {
        final String CACHE_DIR = "/Android/data/%s/cache/";
        File dir;
        // The platform dir can be null when storage is unavailable; then a path under
        // Android/data/<package>/cache is built by hand from the package name.
        if (hasExternalCacheDir() && context.getExternalCacheDir() != null) {
            dir = context.getExternalCacheDir();
        } else {
            String SD_CACHE_DIR = String.format(CACHE_DIR, context.getPackageName());
            dir = new File(Environment.getExternalStorageDirectory().getPath() + SD_CACHE_DIR);
        }
        return dir;
    }

    public static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isExternalStorageRemovable() {
        // Devices below Gingerbread are treated as removable since the check isn't available
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || Environment.isExternalStorageRemovable();
    }

    public static File getImage(Context context, String file) {
        return new File(getDir(context, IMG), file);
    }

    public static File getAudio(Context context, String file) {
        return new File(getDir(context, AUDIO), file);
    }

    public static File getTmp(Context context, String file) {
        return new File(getDir(context, TMP), file);
    }

    /**
     * For package p and dir "img" this gives <external root>/Android/data/p/img, outside the cache
     * folder above.
     */
    public static File getDir(Context context, String dir) {
        final String CACHE_DIR = "/Android/data/%s";
        String SD_CACHE_DIR = String.format(CACHE_DIR, context.getPackageName());
        File dir_root = new File(Environment.getExternalStorageDirectory(), SD_CACHE_DIR);
        return new File(dir_root, dir);
    }

    public static File getShareFile(Context context) {
        // The millisecond timestamp makes names differ between calls unless two come in the same
        // millisecond.
        String name = "share_" + System.currentTimeMillis() + ".jpg";
        return DiskUtil.getTmp(context, name);
    }

    public static String getShareUri(String file) {
        return String.format("file:///%s", file);
    }

    public static boolean makeDir(Context ctx, String dir) {
        File imgDir = getDir(ctx, dir);
        // True when the folder is already there or was just created, including parents.
        return imgDir.exists() || imgDir.mkdirs();
    }

    public static boolean makeImageDir(Context ctx) {
        return makeDir(ctx, IMG);
    }

    public static boolean makeAudioDir(Context ctx) {
        return makeDir(ctx, AUDIO);
    }

    public static boolean makeTmpDir(Context ctx) {
        return makeDir(ctx, TMP);
    }

}
