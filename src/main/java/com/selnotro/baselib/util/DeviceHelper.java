/*
 * Reads device facts: build model and API level, the registered cell network's country and
 * operator through TelephonyManager, a root check that looks for an su binary, uptime, and CPU
 * frequency and load from Linux /proc and /sys files through FileHelper.readFile. The CPU-usage
 * methods sample tick counters twice with a sleep between, blocking the calling thread for one or
 * 2.5 seconds, and return negative codes instead of throwing. isEmulator combines the AntiEmulator
 * checks, and the cached root flag is the only shared state.
 */
package com.selnotro.baselib.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 设备相关的工具类
 */
public class DeviceHelper {

	/**
	 * 获取设备型号名称
	 */
	public static String getDeviceModel() {
		// MODEL is a static field; the Build instance only serves to reach it.
		Build buildInfo = new Build();
		return buildInfo.MODEL;
	}

	/**
	 * 系统版本号(API)
	 */
	public static int getSysVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 获取基地台所属国家
	 * 
	 * @return 返回基站所在国家的ISO国家代码
	 */
	public static String getNetWorkCountryIso(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkCountryIso();
	}

	/**
	 * 获取基地台所属网络运营商
	 * 
	 * @return 返回基站所在网络的mcc+mnc
	 */
	public static String getNetWorkOperator(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkOperator();
	}

	/**
	 * 获取基地台所属网络运营商名称
	 * 
	 * @return 返回基站所在网络的名称
	 */
	public static String getNetWorkOperatorName(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkOperatorName();
	}

	/**
	 * Once set true it is never reset, so a positive root answer persists for the life of the
	 * process.
	 */
	private static boolean systemRootState = false;

	/**
	 * 判断手机是否已Root
	 */
	public static boolean isRootSystem() {
		// Only a positive result is cached; while false, each call probes the five directories
		// again.
		if (systemRootState) {
			return true;
		}
		try {
			String[] paths = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
			for (String path : paths) {
				File f = new File(path + "su");
				if (f.exists()) {
					systemRootState = true;
					break;
				}
			}
		} catch (Throwable e) {
		}
		return systemRootState;
	}

	/**
	 * 获取设备运行时间
	 */
	public static String getDeviceRunTimes() {
		// Seconds since boot, including deep sleep; hours are not wrapped into days, so 3725
		// seconds gives 1 hour 2 minutes.
		long ut = SystemClock.elapsedRealtime() / 1000;
		if (ut == 0) {
			ut = 1;
		}
		int m = (int) ((ut / 60) % 60);
		int h = (int) (ut / 3600);
		return h + " 小时" + m + " 分钟";
	}

	/**
	 * 获取当前CPU频率
	 */
	public static String getCurCpuFreq() {
		return FileHelper.readFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
	}

	/**
	 * 获取CPU使用率
	 */
	public static int getCpuUsage() {
		try {
			String[] cpuInfos = null;
			long total1 = 0;
			long total2 = 0;
			long idle1 = 0;
			long idle2 = 0;
			String load = FileHelper.readFile("/proc/stat");
			// With the aggregate cpu line first, splitting on single spaces leaves an empty token
			// at index 1 after the double space, so indexes 2 to 8 are the user, nice, system,
			// idle, iowait, irq and softirq ticks, and index 5 is idle.
			cpuInfos = load.split(" ");
			if (CollectionHelper.isEmpty(cpuInfos) || cpuInfos.length < 9) {
				return -1;
			}
			total1 = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[5])
					+ Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
			idle1 = Long.parseLong(cpuInfos[5]);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and takes the second sample at once, over a shorter
				// window.
				Thread.currentThread().interrupt();
			}
			load = FileHelper.readFile("/proc/stat");
			cpuInfos = load.split(" ");
			if (CollectionHelper.isEmpty(cpuInfos) || cpuInfos.length < 9) {
				return -2;
			}
			// Usage is busy ticks over total ticks in the window: a total delta of 200 with an
			// idle delta of 150 gives 25. If no ticks elapsed, the float 0/0 is NaN and the int
			// cast yields 0.
			total2 = Math.abs(Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[5])
					+ Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]) - total1);
			idle2 = Math.abs(Long.parseLong(cpuInfos[5]) - idle1);
			return (int) ((total2 - idle2) / (total2 * 1.0f) * 100);
		} catch (Exception e) {
			// -1 and -2 mean the first or second read had too few fields; any parse or read
			// exception gives -3.
			return -3;
		}
	}

	/**
	 * 获取指定进程的CPU使用率
	 */
	public static int getCpuUsage(String pid) {
		if (StringHelper.isEmpty(pid)) {
			return -1;
		}
		try {
			String cpuPath = "/proc/" + pid + "/stat";
			String[] cpuInfos = null;
			long total1 = 0;
			long total2 = 0;
			long process1 = 0;
			long process2 = 0;
			String load = FileHelper.readFile("/proc/stat");
			cpuInfos = load.split(" ");
			if (CollectionHelper.isEmpty(cpuInfos) || cpuInfos.length < 9) {
				return -2;
			}
			total1 = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[5])
					+ Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
			load = FileHelper.readFile(cpuPath);
			cpuInfos = load.split(" ");
			if (CollectionHelper.isEmpty(cpuInfos) || cpuInfos.length < 17) {
				return -3;
			}
			// In /proc/<pid>/stat, zero-based fields 13 to 16 are the utime, stime, cutime and
			// cstime ticks.
			process1 = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);
			try {
				Thread.sleep(2500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			load = FileHelper.readFile("/proc/stat");
			cpuInfos = load.split(" ");
			if (CollectionHelper.isEmpty(cpuInfos) || cpuInfos.length < 9) {
				return -4;
			}
			total2 = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[5])
					+ Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
			load = FileHelper.readFile(cpuPath);
			cpuInfos = load.split(" ");
			if (CollectionHelper.isEmpty(cpuInfos) || cpuInfos.length < 17) {
				return -5;
			}
			process2 = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);
			// Share of all CPU ticks taken by the process and its waited-for children over the
			// 2.5-second window; codes -1 to -6 each mark a different failed step.
			return (int) ((Math.abs(process2 - process1) / (Math.abs(total2 - total1) * 1.0f) * 100));
		} catch (Exception e) {
			return -6;
		}
	}

	/**
	 * 检测是否虚拟机
	 */
	public static boolean isEmulator(Context context) {
		// Each check is called before the || so every AntiEmulator check runs even after one has
		// reported true; the result is true if any did.
		boolean isEmulator = false;
		isEmulator = AntiEmulator.checkPipes();
		isEmulator = AntiEmulator.checkDeviceIDS(context) || isEmulator;
		isEmulator = AntiEmulator.checkEmulatorBuild(context) || isEmulator;
		isEmulator = AntiEmulator.checkEmulatorFiles() || isEmulator;
		isEmulator = AntiEmulator.checkImsiIDS(context) || isEmulator;
		isEmulator = AntiEmulator.checkOperatorNameAndroid(context) || isEmulator;
		isEmulator = AntiEmulator.checkPhoneNumber(context) || isEmulator;
		isEmulator = AntiEmulator.checkQEmuDriverFile() || isEmulator;
		isEmulator = AntiEmulator.checkEmulator() || isEmulator;
		return isEmulator;
	}
}
