package cn.lanbebex.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动帮助类
 */
public class VibratorUtil {

	private static Vibrator vibrator;

	/**
	 * 按 pattern 震动，isRepeat 为 true 时从下标 1 开始重复
	 */
	public static void vibrate(Context context, long[] pattern, boolean isRepeat) {
		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		
		// When repeating, the pattern needs at least two entries, since Android rejects a repeat
		// index not below its length.
		vibrator.vibrate(pattern, isRepeat ? 1 : -1);
	}

	/** 停止震动 */
	public static void cancelVibrate() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
}
