/*
 * Answers a set of independent yes/no probes for emulator signs, and the caller decides how to
 * combine them. The file checks test fixed paths for existence, and the driver and property checks
 * look for goldfish or ranchu text. The Build check inspects build constants, and the telephony
 * checks compare reported identifiers against fixed lists by exact match. No state is shared
 * between calls except the constant tables.
 */
package com.selnotro.baselib.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 模拟器检测：文件、驱动、系统属性、Build 信息和电话信息。
 * 需要未授予权限的读取按“不是模拟器”处理。
 */
public class AntiEmulator {

    private static final String[] PIPES = { "/dev/socket/qemud", "/dev/qemu_pipe" };

    private static final String[] EMULATOR_FILES = { "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace",
            "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd" };

    /**
     * Compared by exact, case-sensitive equality in contains; nothing is normalised first.
     */
    private static final String[] DEVICE_IDS = { "000000000000000", "e21833235b6eef10", "012345678912345" };

    private static final String[] IMSI_IDS = { "310260000000000" };

    private static final String[] PHONE_NUMBERS = { "15555215554", "15555215556", "15555215558", "15555215560",
            "15555215562", "15555215564", "15555215566", "15555215568", "15555215570", "15555215572",
            "15555215574", "15555215576", "15555215578", "15555215580", "15555215582", "15555215584" };

    /**
     * 模拟器的 qemu 管道
     */
    public static boolean checkPipes() {
        return anyFileExists(PIPES);
    }

    /**
     * 模拟器特有的文件
     */
    public static boolean checkEmulatorFiles() {
        return anyFileExists(EMULATOR_FILES);
    }

    /**
     * 模拟器的 goldfish 驱动
     */
    public static boolean checkQEmuDriverFile() {
        // readFile returns null when the file cannot be opened, and the null check turns that into
        // false.
        String drivers = FileHelper.readFile("/proc/tty/drivers");
        return drivers != null && drivers.contains("goldfish");
    }

    /**
     * 模拟器的系统属性
     */
    public static boolean checkEmulator() {
        // getSystemProperty yields an empty string rather than null on any failure, so the
        // contains calls below cannot throw and simply fail to match.
        String hardware = getSystemProperty("ro.hardware");
        return "1".equals(getSystemProperty("ro.kernel.qemu")) || hardware.contains("goldfish")
                || hardware.contains("ranchu");
    }

    public static boolean checkDeviceIDS(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        try {
            // A null manager short-circuits to false before getDeviceId is called; a null ID
            // matches nothing because contains calls equals on the listed values.
            return telephonyManager != null && contains(DEVICE_IDS, telephonyManager.getDeviceId());
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean checkEmulatorBuild(Context context) {
        // Pure string tests on build constants. The brand and device must both start with
        // "generic" to count, whereas a fingerprint starting with "generic" counts on its own.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("google_sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    public static boolean checkImsiIDS(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        try {
            return telephonyManager != null && contains(IMSI_IDS, telephonyManager.getSubscriberId());
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean checkOperatorNameAndroid(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        // equalsIgnoreCase treats a null operator name as a non-match and "android" in any letter
        // case as a match.
        return telephonyManager != null && "android".equalsIgnoreCase(telephonyManager.getNetworkOperatorName());
    }

    public static boolean checkPhoneNumber(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        try {
            return telephonyManager != null && contains(PHONE_NUMBERS, telephonyManager.getLine1Number());
        } catch (SecurityException e) {
            return false;
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // A null context yields null, which each of the four telephony checks turns into false.
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static boolean anyFileExists(String[] paths) {
        for (String path : paths) {
            // Stops at the first existing path; an empty array returns false.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(String[] values, String value) {
        for (String item : values) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String getSystemProperty(String key) {
        try {
            // Reads the property reflectively through SystemProperties.get(String); a null result
            // becomes an empty string.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            // Any reflective failure, such as the class or method being unavailable, is reported
            // as an empty value, not an error.
            return "";
        }
    }
}
