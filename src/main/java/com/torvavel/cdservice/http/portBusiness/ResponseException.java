/*
 * Exception that carries the server's status code for ResponseCallback to act on; the message-only
 * constructor leaves errorCode at 0, which matches none of the account constants below.
 */
package com.torvavel.cdservice.http.portBusiness;

public class ResponseException extends Exception{

    private int errorCode;

    public ResponseException(String detailMessage) {
        super(detailMessage);
    }
    public ResponseException(int errorCode,String detailMessage,String data) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static final int EXCEPTION_USER_FORBIT = 110014;
    public static final int EXCEPTION_USER_NOT_EXIT = 110015;
    public static final int EXCEPTION_USER_NOT_LOGIN = 110008;


    private static final long serialVersionUID = -8026050699192426874L;
}
