/*
 * Looks up a process ID by scanning /proc and an application uid through PackageManager. Both are
 * returned as decimal strings, with an empty string for not found.
 */
package com.selnotro.baselib.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;

/**
 * 应用进程帮助类
 */
public class AppHelper {

    /**
     * 按进程名（包名）从 /proc 查找运行中进程的 pid，未找到返回空串
     */
    public static String getPIDByPackageName(String packageName) {
        if (StringHelper.isEmpty(packageName)) {
            return "";
        }
        File[] processes = new File("/proc").listFiles();
        if (processes == null) {
            return "";
        }
        for (File process : processes) {
            String pid = process.getName();
            // Only numeric entries under /proc are processes; others such as self are skipped.
            if (!pid.matches("\\d+")) {
                continue;
            }
            // The first process whose name equals the package exactly wins, so a sub-process named
            // like "pkg:remote" does not match.
            if (packageName.equals(readProcessName(new File(process, "cmdline")))) {
                return pid;
            }
        }
        return "";
    }

    /**
     * cmdline 的第一个参数即进程名
     */
    private static String readProcessName(File cmdline) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(cmdline);
            // One read of at most 256 bytes; a longer name is cut off and so cannot equal the
            // package.
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            if (length <= 0) {
                return "";
            }
            int end = 0;
            // cmdline separates arguments with NUL bytes, so scanning to the first zero keeps only
            // the process name: the bytes "com.a\0x\0" give "com.a".
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "utf-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 已安装应用的 uid，未安装返回空串
     */
    public static String getUIDByPackageName(Context context, String packageName) {
        try {
            return String.valueOf(context.getPackageManager().getApplicationInfo(packageName, 0).uid);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
