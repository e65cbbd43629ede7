/*
 * Null-tolerant emptiness checks: a null array or map counts as empty, so callers need no separate
 * null test.
 */
package com.selnotro.baselib.util;

import java.util.Map;

/**
 * 集合帮助类
 */
public class CollectionHelper {

    /**
     * null 或没有元素
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
