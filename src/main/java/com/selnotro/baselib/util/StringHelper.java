/*
 * Null-safe emptiness checks on strings; a whitespace-only string counts as not empty.
 */
package com.selnotro.baselib.util;

/**
 * 字符串帮助类
 */
public class StringHelper {

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
