/*
 * Gathers host-app and device details for a first-use report and passes them to the setters of a
 * new instance. These are the package name and version from the PackageManager, the telephony
 * device id, the build model, the OS release, the platform code "1" and a caller token.
 */
package com.dalretec.miaodou.sdk.core.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalretec.miaodou.sdk.common.util.Logger;

public class FirstUse {

	private static final String	logTag		= "FirstUse";

    public static FirstUse create(Context context, String token) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String packageName = "com.dalretec.miaodou.sdk";
            String sdkVersion = "1.1.5.6.2017070201";
			try {
				// If the package lookup throws, the SDK's own package name and built-in version
				// string are kept as fallbacks.
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				if (pInfo != null) {
					packageName = context.getPackageName();
					Logger.info(logTag, pInfo.toString());
					sdkVersion = pInfo.versionName;
				}
			} catch (Exception e) {
				Logger.warn(logTag, "Read Permisson denied");
			}

			FirstUse firstUse = new FirstUse();
			firstUse.setPackageName(packageName);
			String deviceId = null;
			try {
				// Without the phone-state permission, getDeviceId throws SecurityException; the id
				// then stays null and building continues.
				deviceId = tm.getDeviceId();
			} catch (SecurityException e) {
				Logger.warn(logTag, "Read phone state permission denied: " + e.getMessage());
			}
			firstUse.setDeviceId(deviceId);
			firstUse.setModel(android.os.Build.MODEL);
			firstUse.setPlatform("1");
			firstUse.setOsVersion(Build.VERSION.RELEASE);
			firstUse.setAppVersion(sdkVersion);
			firstUse.setExtra(token);
			return firstUse;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setPackageName(String packageName) {
		
	}

	public void setExtra(String token) {
		
	}

	public void setAppVersion(String sdkVersion) {
		
	}

	public void setDeviceId(String deviceId) {
		
	}

	public void setModel(String model) {
		
	}

	public void setPlatform(String string) {
		
	}

	public void setOsVersion(String release) {
		
	}

}
