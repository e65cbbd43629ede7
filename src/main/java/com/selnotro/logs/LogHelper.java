package com.selnotro.logs;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Per-name logger that writes to logcat and to level-specific files under external storage. Both
 * outputs share the static level threshold and on/off flags.
 */
public class LogHelper {
	private static boolean fileFlag = true;
	private static boolean logFlag = true;
	/**
	 * Hashtable keeps single lookups and puts thread-safe, but getInstance's get-then-put is not
	 * atomic, so two threads may briefly create two loggers for one name.
	 */
	private static Hashtable<String, LogHelper> sLoggerTable = new Hashtable<String, LogHelper>();
	private String mProcessName;
	public static int logLevel = android.util.Log.VERBOSE;

	private LogHelper(String processName) {
		mProcessName = processName;
	}

	/**
	 * create LogHelper instance for each module
	 * 
	 * @param processName
	 * @return LogHelper
	 */
	public static LogHelper getInstance(String processName) {
		if (null == sLoggerTable) {
			sLoggerTable = new Hashtable<String, LogHelper>();
		}

		LogHelper logger = sLoggerTable.get(processName);
		if (null == logger) {
			logger = new LogHelper(processName);
			sLoggerTable.put(processName, logger);
		}
		return logger;
	}

	/** Set log level */
	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void setIsConsoleRecord(boolean flag) {
		logFlag = flag;
	}

	public static void setIsFileRecord(boolean flag) {
		fileFlag = flag;
	}

	/** transform Throwable object to String */
	private static String getThrowableInfo(Throwable e) {
		String result = "";
		StringWriter sw;
		PrintWriter pw;
		if (null == e) {
			return result;
		}

		sw = new StringWriter();
		pw = new PrintWriter(sw);

		// The trace already holds the whole cause chain ("Caused by: ...").
		e.printStackTrace(pw);

		pw.close();

		result = sw.toString();

		return result;
	}

	/** get function name */
	private String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts == null) {
			return null;
		}

		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}

			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}

			// Uses the runtime class name, so a subclass's own frames would not be skipped.
			if (st.getClassName().equals(this.getClass().getName())) {
				continue;
			}

			return "[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " ]";
		}

		return null;
	}

	/**
	 * system log print & write to file
	 * 
	 * @param String
	 *            msg
	 * @param Throwable
	 *            t
	 */
	public void info(String msg, Throwable t) {
		info(msg + "\n" + getThrowableInfo(t));
	}

	/**
	 * system log print & write to file
	 * 
	 * @param Throwable
	 *            t
	 */
	public void info(Throwable t) {
		info(getThrowableInfo(t));
	}

	/**
	 * system log print & write to file
	 * 
	 * @param Object
	 *            obj
	 */
	public void info(Object obj) {
		if (obj != null) {
			info(obj.toString());
		}
	}

	/**
	 * system log print & write to file
	 * 
	 * @param String
	 *            msg
	 */
	public void info(String msg) {
		// Null and empty messages are dropped before any output, so info(Throwable) with a null
		// throwable logs nothing.
		if (null == msg || "".equals(msg)) {
			return;
		}

		print(android.util.Log.INFO, msg);
		writeLogToFile(android.util.Log.INFO, msg);
	}

	/**
	 * system log print & write to file
	 * 
	 * @param String
	 *            msg
	 * @param Throwable
	 *            t
	 */
	public void debug(String msg, Throwable t) {
		debug(msg + "\n" + getThrowableInfo(t));
	}

	/**
	 * system log print & write to file
	 * 
	 * @param Throwable
	 *            t
	 */
	public void debug(Throwable t) {
		debug(getThrowableInfo(t));
	}

	/**
	 * system log print & write to file
	 * 
	 * @param Object
	 *            obj
	 */
	public void debug(Object obj) {
		if (obj != null) {
			debug(obj.toString());
		}
	}

	/**
	 * system log print & write to file
	 * 
	 * @param String
	 *            msg
	 */
	public void debug(String msg) {
		if (null == msg || "".equals(msg)) {
			return;
		}

		print(android.util.Log.DEBUG, msg);
		writeLogToFile(android.util.Log.DEBUG, msg);
	}

	/**
	 * system log print & write to file
	 * 
	 * @param String
	 *            msg
	 * @param Throwable
	 *            t
	 */
	public void error(String msg, Throwable t) {
		error(msg + "\n" + getThrowableInfo(t));
	}

	/**
	 * system log print & write to file
	 * 
	 * @param Throwable
	 *            t
	 */
	public void error(Throwable t) {
		error(getThrowableInfo(t));
	}

	/**
	 * system log print & write to file
	 * 
	 * @param Object
	 *            obj
	 */
	public void error(Object obj) {
		if (obj != null) {
			error(obj.toString());
		}
	}

	/**
	 * system log print & write to file
	 * 
	 * @param String
	 *            msg
	 */
	public void error(String msg) {
		if (null == msg || "".equals(msg)) {
			return;
		}

		print(android.util.Log.ERROR, msg);
		writeLogToFile(android.util.Log.ERROR, msg);
	}

	/**
	 * system log print & write to file
	 * 
	 * @param String
	 *            msg
	 * @param Throwable
	 *            t
	 */
	public void trace(String msg, Throwable t) {
		trace(msg + "\n" + getThrowableInfo(t));
	}

	/**
	 * system log print & write to file
	 * 
	 * @param Throwable
	 *            t
	 */
	public void trace(Throwable t) {
		trace(getThrowableInfo(t));
	}

	/**
	 * system log print & write to file
	 * 
	 * @param Object
	 *            obj
	 */
	public void trace(Object obj) {
		if (obj != null) {
			trace(obj.toString());
		}
	}

	/**
	 * system log print & write to file
	 * 
	 * @param String
	 *            msg
	 */
	public void trace(String msg) {
		if (null == msg || "".equals(msg)) {
			return;
		}

		print(android.util.Log.VERBOSE, msg);
		writeLogToFile(android.util.Log.VERBOSE, msg);
	}

	/**
	 * system log print & write to file
	 * 
	 * @param String
	 *            msg
	 * @param Throwable
	 *            t
	 */
	public void warn(String msg, Throwable t) {
		warn(msg + "\n" + getThrowableInfo(t));
	}

	/**
	 * system log print & write to file
	 * 
	 * @param Throwable
	 *            t
	 */
	public void warn(Throwable t) {
		warn(getThrowableInfo(t));
	}

	/**
	 * system log print & write to file
	 * 
	 * @param Object
	 *            obj
	 */
	public void warn(Object obj) {
		if (obj != null) {
			warn(obj.toString());
		}
	}

	/**
	 * system log print & write to file
	 * 
	 * @param String
	 *            msg
	 */
	public void warn(String msg) {
		if (null == msg || "".equals(msg)) {
			return;
		}

		print(android.util.Log.WARN, msg);
		writeLogToFile(android.util.Log.WARN, msg);
	}

	/**
	 * write a log record to file
	 * 
	 * @param String
	 *            and int
	 */
	private void writeLogToFile(int level, String msg) {
		if (!fileFlag) {
			return;
		}

		// Same threshold as print: with the default VERBOSE every level is written, and raising
		// logLevel to WARN keeps only warn and error.
		if (!(logLevel <= level)) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/logs");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = null;
		switch (level) {
		case android.util.Log.VERBOSE:
			file = new File(dir, "trace.log");
			break;
		case android.util.Log.DEBUG:
			file = new File(dir, "debug.log");
			break;
		case android.util.Log.INFO:
			file = new File(dir, "info.log");
			break;
		case android.util.Log.WARN:
			file = new File(dir, "warn.log");
			break;
		case android.util.Log.ERROR:
			file = new File(dir, "error.log");
			break;
		}
		if (file == null) {
			return;
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
			}
		}
		String sign = getCurrentTimeString() + "【" + mProcessName + "-";
		sign += getFunctionName() + "】: ";
		String logMsg = sign + msg;
		PrintWriter pw = null;
		try {
			// Append mode keeps earlier records. The file is reopened and closed on every call.
			pw = new PrintWriter(new FileOutputStream(file, true));
			pw.append(logMsg + "\n");
			pw.flush();

		} catch (FileNotFoundException e) {
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	/** get formated current time */
	@SuppressLint("SimpleDateFormat") public String getCurrentTimeString() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	/**
	 * Sends the message to logcat with the process name as tag. The caller location, when found,
	 * is prefixed to the message.
	 */
	private void print(int level, String msg) {
		if (!logFlag) {
			return;
		}

		if (!(logLevel <= level)) {
			return;
		}
		String tag = "【" + mProcessName + "】";
		String funName = this.getFunctionName();
		if (funName != null && !"".equals(funName)) {
			msg = "【" + funName + "】" + "--->: " + msg;
		}
		switch (level) {
		case android.util.Log.VERBOSE:
			android.util.Log.v(tag, msg);
			break;
		case android.util.Log.DEBUG:
			android.util.Log.d(tag, msg);
			break;
		case android.util.Log.INFO:
			android.util.Log.i(tag, msg);
			break;
		case android.util.Log.WARN:
			android.util.Log.w(tag, msg);
			break;
		case android.util.Log.ERROR:
			android.util.Log.e(tag, msg);
			break;
		}
	}
}
