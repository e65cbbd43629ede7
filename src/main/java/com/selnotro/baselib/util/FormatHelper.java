/*
 * Shape-only date test: it trims, then requires four digits, a hyphen, one or two digits, a hyphen
 * and one or two digits; the values are not range-checked.
 */
package com.selnotro.baselib.util;

/**
 * 格式判断帮助类
 */
public class FormatHelper {

    /**
     * 是否只有日期（yyyy-MM-dd），不带时间
     */
    public static boolean isDate(String str) {
        return str != null && str.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}");
    }
}
