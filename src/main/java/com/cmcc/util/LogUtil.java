/*
 * Level-filtered wrapper over android.util.Log with a fixed default tag, plus control of the
 * shared SdkComponents log-file writer and executor. Each call prints only when the mutable
 * LOG_LEVEL is below that method's threshold: verbose 2, debug 3, info 4, warn 5, error 6, fatal
 * 8. With the default of 4, only warn, error and fatal reach logcat.
 */
package com.cmcc.util;

import android.content.Context;
import android.util.Log;

import authcommon.SdkComponents;
import authcommon.SdkLogFile;

import java.util.concurrent.Executors;

public class LogUtil {
	private static final String DEFAULT_TAG = "CMCC_AUTH_PAY_SDK";
	private static final int LOG_LEVEL_FATAL = 8;
	/**
	 * Changed only through setLogLevel, which accepts any int; 8 or higher silences every method.
	 */
	private static int LOG_LEVEL = 4;

	public static void debug(String msg) {
		debug("CMCC_AUTH_PAY_SDK", msg);
	}

	public static void debug(String tag, String msg) {
		if (LOG_LEVEL < 3) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Enabling installs a new single-thread executor and creates the log file only if none exists.
	 * Disabling calls shutdownNow, which interrupts any running task, then drops both references.
	 */
	public static void enableStoreLog(Context context, boolean yes) {
		SdkComponents components = SdkComponents.Holder.getInstance();
		if (yes) {
			components.executor = Executors.newSingleThreadExecutor();
		} else if (components.executor != null) {
			components.executor.shutdownNow();
			components.executor = null;
		}
		if (yes) {
			if (components.logger == null) {
				components.logger = new SdkLogFile(context);
			}
		} else {
			components.logger = null;
		}
	}

	public static void error(String msg) {
		error("CMCC_AUTH_PAY_SDK", msg);
	}

	public static void error(String tag, String msg) {
		if (LOG_LEVEL < 6) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Both overloads that take a Throwable go through fatal, so they print while LOG_LEVEL is
	 * below 8, not 6.
	 */
	public static void error(String TAG, String msg, Throwable e) {
		fatal(TAG, msg, e);
	}

	public static void error(String msg, Throwable e) {
		fatal("CMCC_AUTH_PAY_SDK", msg, e);
	}

	public static void fatal(String msg) {
		fatal("CMCC_AUTH_PAY_SDK", msg);
	}

	public static void fatal(String tag, String msg) {
		if (LOG_LEVEL < 8) {
			Log.e(tag, msg);
		}
		SdkComponents.Holder.getInstance();
	}

	public static void fatal(String tag, String msg, Throwable e) {
		if (LOG_LEVEL < 8) {
			Log.e(tag, msg, e);
		}
		SdkComponents.Holder.getInstance();
	}

	/**
	 * A null context returns null before the logger is touched; otherwise the logger is created
	 * lazily, even when storing is disabled.
	 */
	public static String getStoreFileDir(Context context) {
		SdkComponents components = SdkComponents.Holder.getInstance();
		if (context == null) {
			return null;
		}
		if (components.logger == null) {
			components.logger = new SdkLogFile(context);
		}
		return components.logger.logPath;
	}

	public static void info(String msg) {
		info("CMCC_AUTH_PAY_SDK", msg);
	}

	public static void info(String tag, String msg) {
		if (LOG_LEVEL < 4) {
			Log.i(tag, msg);
		}
	}

	public static void setLogLevel(int logLevel) {
		LOG_LEVEL = logLevel;
	}

	public static void verbose(String msg) {
		verbose("CMCC_AUTH_PAY_SDK", msg);
	}

	public static void verbose(String tag, String msg) {
		if (LOG_LEVEL < 2) {
			Log.v(tag, msg);
		}
	}

	public static void warn(String msg) {
		warn("CMCC_AUTH_PAY_SDK", msg);
	}

	public static void warn(String tag, String msg) {
		if (LOG_LEVEL < 5) {
			Log.w(tag, msg);
		}
	}

	public static void warn(String tag, String msg, Throwable e) {
		if (LOG_LEVEL < 5) {
			Log.w(tag, msg, e);
		}
	}

	public static void warn(String msg, Throwable e) {
		warn("CMCC_AUTH_PAY_SDK", msg, e);
	}
}
