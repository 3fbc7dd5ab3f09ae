/*
 * Shows short toasts behind two switches. showDebug shows only when enabled is true, and show only
 * while logLevel exceeds toastLevel, which holds by default as 6 > 1. Exceptions from Toast are
 * printed, not thrown.
 */
package cn.lanbebex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 自定义Toast
 */
public class MyToast {

	public static int toastLevel = 1;
	public static int logLevel = 6;
	
	public static boolean enabled = false; 

	/**
	 * 仅在 enabled 为 true 时显示
	 * 
	 * @param content
	 */
	public static void showDebug(Context context1, String content) {
		if(enabled){
			try {
				Toast.makeText(context1, content, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	public static void show(Context context, String content) {
		if (logLevel > toastLevel) {
			try {
				Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
