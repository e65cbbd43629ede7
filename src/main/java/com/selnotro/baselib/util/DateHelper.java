/*
 * Formats dates and times as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" text, parses such text back,
 * offsets the current date by months or a year, and measures the gap between two date strings.
 * Formatters are created inside each call and never stored, so no formatter instance is shared
 * between threads. The two-argument difference methods choose a pattern by running
 * FormatHelper.isDate on the first string and delegate to the overloads that take a pattern. Day
 * and hour counts come from the split made by calculateBetweenDate, while minute and month counts
 * are computed on their own. Parse failures are swallowed: differences and compareDate fall back
 * to 0 or a zero array, formatDate(String) returns null, and a null Date or Calendar formats as an
 * empty string.
 */
package com.selnotro.baselib.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * DateHelper.
 */
@SuppressWarnings({ "deprecation", "unused" })
public class DateHelper {

	// Date-only pattern, also chosen by the difference methods and compareDate when
	// FormatHelper.isDate accepts the first string.
	public static final String DEFAULTDATEFORMAT = "yyyy-MM-dd";

	// Date-time pattern with a 24-hour HH field; it is the fallback pattern when the first string
	// is not a plain date.
	public static final String DEFAULTTIMEFORMAT = "yyyy-MM-dd HH:mm:ss";

	// Calendar.add keeps the day of month unless the target month is shorter, in which case it
	// clamps to that month's last day, so the 31st stepping back into a 30-day month lands on the
	// 30th.
	public static String preMonth() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, -1);
		return df.format(calendar.getTime());
	}

	// Steps back the given number of months with the same clamping; a negative count moves forward
	// and zero returns today.
	public static String preMonth(int month) {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, -month);
		return df.format(calendar.getTime());
	}

	public static String preQuarter() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, -3);
		return df.format(calendar.getTime());
	}

	public static String preHalfYear() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, -6);
		return df.format(calendar.getTime());
	}

	// Stepping back one year from a leap day lands on the 28th of February of the previous year.
	public static String preYear() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.YEAR, -1);
		return df.format(calendar.getTime());
	}

	// Expects a zero-based month as Calendar.MONTH gives, so it adds one before padding; month 0
	// and day 5 produce year-01-05. Values of ten or more are written unpadded, and the year is
	// never padded.
	public static String getFormatDate(int year, int month, int day) {
		return year + "-" + (((month + 1) < 10) ? ("0" + (month + 1)) : (month + 1)) + "-"
				+ ((day < 10) ? ("0" + day) : day);
	}

	// Pads values below ten with a leading zero, so hour 9 and minute 5 give 09:05; no range check
	// is made.
	public static String getFormatTime(int hour, int minute) {
		return ((hour < 10) ? ("0" + hour) : hour) + ":" + ((minute < 10) ? ("0" + minute) : minute);
	}

	/**
	 * 将日期转换为字符串"yyyy-MM-dd HH:mm:ss".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(Date date) {
		if (date != null) {
			return new SimpleDateFormat(DEFAULTTIMEFORMAT).format(date);
		} else {
			return "";
		}
	}

	/**
	 * 将日期转换为字符串"yyyy-MM-dd".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDateShort(Date date) {
		if (date != null) {
			return new SimpleDateFormat(DEFAULTDATEFORMAT).format(date);
		} else {
			return "";
		}
	}

	/**
	 * 将日期转换为字符串"yyyy-MM-dd HH:mm:ss".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatCalendar(Calendar calendar) {
		if (calendar != null) {
			return new SimpleDateFormat(DEFAULTTIMEFORMAT).format(calendar.getTime());
		} else {
			return "";
		}
	}

	/**
	 * 将日期转换为字符串"yyyy-MM-dd".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatCalendarShort(Calendar calendar) {
		if (calendar != null) {
			return new SimpleDateFormat(DEFAULTDATEFORMAT).format(calendar.getTime());
		} else {
			return "";
		}
	}

	// Accepts only the full date-time pattern; any parse failure is caught and null is returned,
	// so callers must check for null.
	public static Date formatDate(String str) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat(DEFAULTTIMEFORMAT);
		Date date = null;
		try {
			date = formatter.parse(str);
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * 判断两个字符串的时间的大小，如果第一个时间大，返回1，第二个时间大，返回 -1，两个时间一样大，返回0
	 */
	public static int compareDate(String date1, String date2) {
		DateFormat df;
		// The pattern is chosen from date1 alone, and date2 is parsed with that same pattern.
		if (FormatHelper.isDate(date1)) {
			df = new SimpleDateFormat(DEFAULTDATEFORMAT);
		} else {
			df = new SimpleDateFormat(DEFAULTTIMEFORMAT);
		}
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
		}
		// Reached only when a string fails to parse, so a failure reports the same 0 as two equal
		// times.
		return 0;
	}

	/**
	 * 得到当前日期的字符串,格式为yyyy-MM-dd
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDateString() {
		return new SimpleDateFormat(DEFAULTDATEFORMAT).format(new Date());
	}

	/**
	 * 得到当前日期的字符串,格式为yyyy-MM-dd HH:mm:ss
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTimeString() {
		return new SimpleDateFormat(DEFAULTTIMEFORMAT).format(new Date());
	}

	/**
	 * 判断是否是闰年()
	 * 
	 * @param str
	 *            yyyy-MM-dd HH:mm:ss
	 */
	public static boolean isLeapYear(String str) {
		Date date = formatDate(str);
		GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
		gc.setTime(date);
		// The cast assumes the default locale's calendar is Gregorian.
		int year = gc.get(Calendar.YEAR);
		// Gregorian rule: multiples of 400 are leap years, other multiples of 100 are not, and
		// remaining multiples of 4 are; so 2000 is leap and 1900 is not.
		if ((year % 400) == 0)
			return true;
		else if ((year % 4) == 0) {
			if ((year % 100) == 0)
				return false;
			else
				return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否是闰年()
	 */
	public static boolean isLeapYear(Date date) {
		GregorianCalendar gc = (GregorianCalendar) Calendar.getInstance();
		gc.setTime(date);
		int year = gc.get(Calendar.YEAR);
		if ((year % 400) == 0)
			return true;
		else if ((year % 4) == 0) {
			if ((year % 100) == 0)
				return false;
			else
				return true;
		} else {
			return false;
		}
	}

	/**
	 * 计算两时间差，返回的是的月差 计算中后面的日期减去前面的日期
	 * 
	 * @return 月差
	 */
	public static int calculateBetweenMonth(String firstDate, String lastDate) {
		String pattern;
		if (FormatHelper.isDate(firstDate)) {
			pattern = DEFAULTDATEFORMAT;
		} else {
			pattern = DEFAULTTIMEFORMAT;
		}
		return calculateBetweenMonth(pattern, firstDate, lastDate);
	}

	/**
	 * 计算两时间差，返回的是的月差 计算中后面的日期减去前面的日期
	 * 
	 * @return 月差
	 */
	@SuppressLint("SimpleDateFormat")
	public static int calculateBetweenMonth(String pattern, String firstDate, String lastDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date f = null;
		Date l = null;
		try {
			f = sdf.parse(firstDate);
			l = sdf.parse(lastDate);
		} catch (Exception e) {
		}
		if (f == null || l == null) {
			return 0;
		} else {
			// Counts calendar-month boundaries only, ignoring days and times: the 31st of one
			// month to the 1st of the next gives 1, while the 1st to the 31st of one month gives
			// 0. The result is negative when lastDate is earlier.
			return (l.getYear() - f.getYear()) * 12 + (l.getMonth() - f.getMonth());
		}
	}

	/**
	 * 计算两时间差，返回的是的天数、小时、分钟、秒 计算中后面的日期减去前面的日期
	 * 
	 * @return int[0]天差，int[1]小时差，int[2]分钟差，int[3]秒差
	 */
	@SuppressLint("SimpleDateFormat")
	public static int[] calculateBetweenDate(String pattern, String firstDate, String lastDate) {
		int[] dateList = new int[4];
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date f = null;
		Date l = null;
		try {
			f = sdf.parse(firstDate);
			l = sdf.parse(lastDate);
		} catch (Exception e) {
		}
		if (f == null || l == null) {
			// A parse failure returns the zero-filled array, which cannot be told apart from two
			// equal times.
			return dateList;
		} else {
			// Whole seconds between the instants, negative when lastDate is earlier; the divisions
			// and remainders below truncate toward zero, so all four parts share that sign.
			long intervals = (l.getTime() - f.getTime()) / 1000;
			// 90061 seconds splits into 1 day, 1 hour, 1 minute and 1 second.
			int Day = (int) (intervals / (24 * 60 * 60));
			int Hour = (int) (intervals % (24 * 60 * 60) / (60 * 60));
			int Minute = (int) (intervals % (60 * 60) / 60);
			int Second = (int) (intervals % 60);
			dateList[0] = Day;
			dateList[1] = Hour;
			dateList[2] = Minute;
			dateList[3] = Second;
			return dateList;
		}
	}

	/**
	 * 计算两时间差，返回的是的日期差 计算中后面的日期减去前面的日期
	 * 
	 * @return 天差
	 */
	public static int calculateBetweenDay(String firstDate, String lastDate) {
		String pattern;
		if (FormatHelper.isDate(firstDate)) {
			pattern = DEFAULTDATEFORMAT;
		} else {
			pattern = DEFAULTTIMEFORMAT;
		}
		return calculateBetweenDay(pattern, firstDate, lastDate);
	}

	/**
	 * 计算两时间差，返回的是的日期差 计算中后面的日期减去前面的日期
	 * 
	 * @return 天差
	 */
	public static int calculateBetweenDay(String pattern, String firstDate, String lastDate) {
		// Only the whole-day part is returned, so a gap of 23 hours counts as 0 days.
		int[] dateList = calculateBetweenDate(pattern, firstDate, lastDate);
		return dateList[0];
	}

	/**
	 * 计算两时间差，返回的是的小时差 计算中后面的日期减去前面的日期
	 * 
	 * @return 小时差
	 */
	public static int calculateBetweenHour(String firstDate, String lastDate) {
		String pattern;
		if (FormatHelper.isDate(firstDate)) {
			pattern = DEFAULTDATEFORMAT;
		} else {
			pattern = DEFAULTTIMEFORMAT;
		}
		return calculateBetweenHour(pattern, firstDate, lastDate);
	}

	/**
	 * 计算两时间差，返回的是的小时差 计算中后面的日期减去前面的日期
	 * 
	 * @return 小时差
	 */
	public static int calculateBetweenHour(String pattern, String firstDate, String lastDate) {
		int[] dateList = calculateBetweenDate(pattern, firstDate, lastDate);
		// Recombines whole days and leftover hours; 90061 seconds gives 1 * 24 + 1 = 25.
		return dateList[0] * 24 + dateList[1];
	}

	/**
	 * 计算两时间差，返回的是的分钟差 计算中后面的日期减去前面的日期
	 * 
	 * @return 分钟差
	 */
	public static int calculateBetweenMinute(String firstDate, String lastDate) {
		String pattern;
		if (FormatHelper.isDate(firstDate)) {
			pattern = DEFAULTDATEFORMAT;
		} else {
			pattern = DEFAULTTIMEFORMAT;
		}
		return calculateBetweenMinute(pattern, firstDate, lastDate);
	}

	/**
	 * 计算两时间差，返回的是的分钟差 计算中后面的日期减去前面的日期
	 * 
	 * @return 分钟差
	 */
	@SuppressLint("SimpleDateFormat")
	public static int calculateBetweenMinute(String pattern, String firstDate, String lastDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date f = null;
		Date l = null;
		try {
			f = sdf.parse(firstDate);
			l = sdf.parse(lastDate);
		} catch (Exception e) {
		}
		if (f == null || l == null) {
			return 0;
		} else {
			// Divides the millisecond difference directly, truncating toward zero, so 119 seconds
			// gives 1 minute.
			return (int) ((l.getTime() - f.getTime()) / 1000 / 60);
		}
	}
}
