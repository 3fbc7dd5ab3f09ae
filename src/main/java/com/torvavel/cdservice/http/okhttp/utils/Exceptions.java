/*
 * Throws an IllegalArgumentException carrying the given message on every call.
 */
package com.torvavel.cdservice.http.okhttp.utils;

public class Exceptions {
    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
