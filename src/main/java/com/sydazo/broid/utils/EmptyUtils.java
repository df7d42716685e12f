/*
 * Null and zero-length text count as empty; whitespace-only text does not.
 */
package com.sydazo.broid.utils;

public class EmptyUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
