/*
 * Keeps a numeric code and names its source only by simple class name in the message; for example,
 * code 7 from a GPSEngine gives "error 7 in GPSEngine".
 */
package com.jalnetec.app.util;

/**
 * An app error with its code and the object that raised it.
 */
public class NimAppException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public NimAppException(int errorCode, Object source) {
        this(errorCode, source, null);
    }

    public NimAppException(int errorCode, Object source, Throwable cause) {
        // source must not be null, and only its class name is kept.
        super("error " + errorCode + " in " + source.getClass().getSimpleName(), cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
