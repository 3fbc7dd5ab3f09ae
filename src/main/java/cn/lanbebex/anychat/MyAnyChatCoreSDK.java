/*
 * Holds the AnyChat core SDK lazily: the first getSdk call takes the library singleton and
 * initializes it with the device API level, and later calls reuse it.
 */
package cn.lanbebex.anychat;

import android.os.Build;

import com.bairuitech.anychat.AnyChatCoreSDK;

public class MyAnyChatCoreSDK {
	private static MyAnyChatCoreSDK sdk = new MyAnyChatCoreSDK();

	private AnyChatCoreSDK anyChatSDK = null;

	public static MyAnyChatCoreSDK getInstance() {
		if (sdk == null) {
			sdk = new MyAnyChatCoreSDK();
		}
		return sdk;
	}

	public AnyChatCoreSDK getSdk() {
		if (anyChatSDK == null) {
			anyChatSDK = AnyChatCoreSDK.getInstance();
			anyChatSDK.InitSDK(Build.VERSION.SDK_INT, 0);
		}
		return anyChatSDK;
	}
}
