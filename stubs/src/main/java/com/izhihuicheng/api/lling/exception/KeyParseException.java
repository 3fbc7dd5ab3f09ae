/* Stand-in for the Lingling (令令) door-access SDK (not served by any registry): unchecked error raised when a license key can't be parsed. */
package com.izhihuicheng.api.lling.exception;

public class KeyParseException extends RuntimeException {

    public KeyParseException(String message) {
        super(message);
    }
}
