/*
 * Joins objects into delimited text and splits it back, comma by default.
 */
package com.alnora.util;

public class CSVUtils {
    public static final String COMMA = ",";

    public static String separate(Object[] list) {
        return separate(list, COMMA);
    }

    public static String[] split(String code) {
        return code.split(COMMA);
    }

    /**
     * The delimiter goes only between items: {a,b,c} gives "a,b,c", an empty array gives "", and a
     * null element throws.
     */
    public static String separate(Object[] list, String del) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.length; i++) {
            sb.append(list[i].toString());
            if (i == list.length-1) {
                continue;
            }
            sb.append(del);
        }
        return sb.toString();
    }

    /**
     * del is a regular expression and trailing empty parts are dropped, so "a,b,," splits into
     * two.
     */
    public static String[] split(String code, String del) {
        return code.split(del);
    }
}
