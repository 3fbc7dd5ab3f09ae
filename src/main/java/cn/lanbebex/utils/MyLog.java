/*
 * Wraps android.util.Log so each level prints only when logLevel is greater than that level's
 * threshold. Any exception thrown while logging is swallowed.
 */
package cn.lanbebex.utils;

import android.util.Log;

/**
 * 自定义Log
 */
public class MyLog {
	
	/**
	 * At 6 all four levels print. At 5 verbose stops, since 5 is not above 5; at 3 info and
	 * verbose stop; at 1 nothing prints.
	 */
	public static int logLevel = 6;
	public static int errorLevel = 1;
	public static int warnLevel = 2;
	public static int infoLevel = 3;
	public static int verboseLevel = 5;

	public static void error(String tag, String msg) {
		if (logLevel > errorLevel) {
			try {
				Log.e(tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	public static void info(String tag, String msg) {
		if (logLevel > infoLevel) {
			try {
				Log.i(tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void verbose(String tag, String verbose) {
		if (logLevel > verboseLevel) {
			try {
				Log.v(tag, verbose);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void warn(String tag, String warn) {
		if (logLevel > warnLevel) {
			try {
				Log.w(tag, warn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
