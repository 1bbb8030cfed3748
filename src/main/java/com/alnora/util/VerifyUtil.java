package com.alnora.util;

public class VerifyUtil {

    /**
     * True for null or "". Blank text such as " " is not empty.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
