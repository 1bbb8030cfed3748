/*
 * Wraps a native handwriting engine through static calls: init loads a recognition data asset into
 * the engine, then each recognize method passes stroke data and a mode flag and reads candidates
 * from a 256-char buffer. A shared word string, set from outside, backs the isUnknown check.
 */
package com.evvalix.exam;

import android.content.Context;
import android.content.res.AssetManager;

import com.wwengine.hw.WWHandWrite;

import java.io.InputStream;

public class HwrRecognizer {
    /**
     * Mode values go in as the engine's last argument; they are mutable statics, so changing one
     * affects every later recognition call.
     */
    public static int MODE_NUM = 1;
    public static int MODE_LETTER = 2;
    public static int MODE_CHINESE = 1024;

    private static String unknownWords = "";

    public static void setUnknownWords(String words) {
        unknownWords = words;
    }

    /**
     * Substring test: a multi-character answer counts as unknown only when it appears as one
     * contiguous run in the stored words.
     */
    public static boolean isUnknown(String answer) {
        return unknownWords.contains(answer);
    }

    public static String recognizeChinese(short[] data) {
        char[] results = new char[256];
        WWHandWrite.hwRecognize(data, results, 5, MODE_CHINESE);
        // Five candidates are requested but only the first one is returned.
        return String.valueOf(results[0]);
    }

    /**
     * 找到更近似的N个字
     */
    public static String[] recognizeChinese(short[] data, int number) {
        char[] results = new char[256];
        WWHandWrite.hwRecognize(data, results, number, MODE_CHINESE);
        String[] values = new String[number];
        // Each candidate is one char, so each entry is a one-character string; number must not
        // exceed the 256-slot buffer.
        for (int i = 0; i < number; i++) {
            values[i] = String.valueOf(results[i]);
        }
        return values;
    }

    public static String recognizeLetter(short[] data) {
        char[] results = new char[256];
        WWHandWrite.hwRecognize(data, results, 5, MODE_LETTER);
        return String.valueOf(results[0]);
    }

    public static void init(Context ctx) {
        // If the asset can't be read, hwInit is never called and no error is reported.
        byte[] data = readData(ctx.getAssets(), "hwdata.bin");
        if (data != null) {
            WWHandWrite.hwInit(data, 0);
        }
    }

    private static byte[] readData(AssetManager am, String name) {
        try {
            InputStream in = am.open(name);
            int length = in.available();
            if (length <= 0) {
                return null;
            }
            byte[] buffer = new byte[length];
            int readSize = in.read(buffer, 0, length);
            if (readSize == -1) {
                return null;
            }
            in.close();
            return buffer;
        } catch (Exception e) {
            return null;
        }
    }
}
