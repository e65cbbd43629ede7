/*
 * Builds a one-line description of an exception from its top stack frame.
 */
package com.selnotro.baselib.util;

/**
 * 线程帮助类
 */
public class ThreadHelper {

    /**
     * 异常抛出的位置（类、方法、行号）及异常信息
     */
    public static String getFunctionName(Exception e) {
        if (e == null) {
            return "";
        }
        StackTraceElement[] sts = e.getStackTrace();
        if (sts == null || sts.length == 0) {
            return e.toString();
        }
        StackTraceElement st = sts[0];
        // For example "com.a.B.run:42 java.lang.IllegalStateException: boom".
        return st.getClassName() + "." + st.getMethodName() + ":" + st.getLineNumber() + " " + e.toString();
    }
}
