package cn.lanbebex.ble;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

	/**
	 * level 6 and above: Verbose and errors show<br>
	 *  level 2 to 5: only errors show<br>
	 *  level 0 or 1: nothing shows
	 * 
	 */
	public static int level = 6;
	public static int levelError = 1;
	public static int levelVerbose = 5;

	public static void showVerbose(Context cxt, String msg) {
		if (level > levelVerbose)
			try {
				Toast.makeText(cxt, msg, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public static void showError(Context cxt, String msg) {
		if (level > levelError)
			try {
				Toast.makeText(cxt, msg, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

}
