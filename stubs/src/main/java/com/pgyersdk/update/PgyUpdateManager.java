/*
 * Stand-in for the Pgyer (蒲公英) update SDK (not served by any registry). The app calls one
 * member of the shipped, obfuscated SDK, a(), when its main screen is destroyed; the stand-in
 * never registers an update check, so there is nothing for it to release.
 */
package com.pgyersdk.update;

public class PgyUpdateManager {

    public static void a() {
    }
}
