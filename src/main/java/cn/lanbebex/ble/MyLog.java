package cn.lanbebex.ble;

/**
 * Logging helper: each kind of message is written only when {@link #level}
 * is above the threshold of that kind.
 * 
 */
public class MyLog {

	/**
	 * 0 or 1 = nothing, 2 = only Errors, 3 = Errors and Warns, <br>
	 *  4 = Info and above, 5 = Debug and above, 6 = Verbose and above.
	 * 
	 */
	public static int level = 6;

	private static int levelError = 1;
	private static int levelWarn = 2;
	private static int levelInfo = 3;
	private static int levelDebug = 4;
	private static int levelVerbose = 5;

	public static void debug(String Tag, String msg) {
		if (level > levelDebug)
			try {
				android.util.Log.d(Tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	public static void error(String Tag, String msg) {
		if (level > levelError)
			try {
				android.util.Log.e(Tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public static void info(String Tag, String msg) {
		if (level > levelInfo)
			try {
				android.util.Log.i(Tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public static void verbose(String Tag, String msg) {
		if (level > levelVerbose)
			try {
				android.util.Log.v(Tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public static void warn(String Tag, String msg) {
		if (level > levelWarn)
			try {
				android.util.Log.w(Tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

}
