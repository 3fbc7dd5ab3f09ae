package cn.lanbebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

//完成对手机存储空间的操作的类
public final class PrefsUtil {

	private static PrefsUtil instance;

	public static PrefsUtil getInstance() {
		if (instance == null) {
			instance = new PrefsUtil();
		}

		return instance;
	}

	/**
	 * 获取String
	 * 
	 * @param key
	 * @return
	 */
	public static String getString(Context context, String key) {
		// Every method uses the "itcast" preferences file; a missing key returns "" here and 0 in
		// getInt.
		return context.getSharedPreferences("itcast", Context.MODE_APPEND)
				.getString(key, "");
	}

	/**
	 * 保存String
	 * 
	 * @param key
	 * @param value
	 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences preference = context.getSharedPreferences("itcast",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(key, value);
		// commit writes to storage before returning; its success result is ignored.
		editor.commit();
	}

	/**
	 * 获取int
	 * 
	 * @param key
	 * @return
	 */
	public static int getInt(Context context, String key) {
		return context.getSharedPreferences("itcast", Context.MODE_APPEND)
				.getInt(key, 0);
	}
}
