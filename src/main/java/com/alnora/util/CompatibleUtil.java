/*
 * Wraps platform calls whose behaviour varies by device or API level: building a device
 * identifier, opening an app's store page with a web fallback, running an AsyncTask, and measuring
 * a bitmap's memory.
 */
package com.alnora.util;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class CompatibleUtil {
    public static String getDeviceId(Context ctx) {
        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null from the platform into the text "null" instead of
        // failing on hashCode below.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The ANDROID_ID hash fills the high 64 bits; the low 64 bits hold the device id hash
        // shifted up 32 with the SIM serial hash OR-ed in.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        final String deviceId = deviceUuid.toString();
        return deviceId;
    }

    public static void viewInMarket(Context context, String packageName) {
        Uri marketURI = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketURI);
        // If no app handles the market scheme, the same details page is opened over http; a
        // failure there propagates to the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            marketURI = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, marketURI);
            context.startActivity(webIntent);
        }
    }

    public static void more(String pub, Context context) {
        Uri marketURI = Uri.parse("market://search?q=pub:" + pub);
        Intent intent = new Intent(Intent.ACTION_VIEW, marketURI);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            marketURI = Uri.parse("http://play.google.com/store/search?q=pub:" + pub);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, marketURI);
            context.startActivity(webIntent);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void startMyTask(AsyncTask asyncTask) {
        // From Honeycomb on, execute() runs tasks one at a time on a serial executor, so the
        // thread pool is named to let tasks run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncTask.execute();
    }

    public static long getSizeInBytes(Bitmap bitmap) {
        // Below that level the fallback multiplies bytes per row by rows, e.g. 400 bytes × 50 rows
        // = 20000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
