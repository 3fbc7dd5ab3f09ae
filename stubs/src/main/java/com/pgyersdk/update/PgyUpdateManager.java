/*
 * Stand-in for the Pgyer (蒲公英) update SDK (not served by any registry). The app calls only
 * unregister(), when its main screen is destroyed; the stand-in never registers an update check,
 * so there is nothing for it to release.
 */
package com.pgyersdk.update;

public class PgyUpdateManager {

    /**
     * 注销更新检查
     */
    public static void unregister() {
    }
}
