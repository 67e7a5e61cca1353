/*
 * Carries one request's result: status, body, error texts and header times. successfulResponse is
 * the single check to make before reading data.
 */
package com.belravel.common.android.network;

import java.io.InputStream;

/**
 * The outcome of one request made through {@link ConnectionFactory}.
 */
public class Connection {

    /** HTTP status code (0 when the request did not reach the server) */
    public int code;

    /** response body, null on failure */
    public byte[] data;

    /** true when the server answered with a success status */
    public boolean dataValid;

    /** response body as text (multipart uploads) */
    public String response;

    /** raw stream (resources opened through {@link ConnectionFactory#openResource}) */
    public InputStream stream;

    public String errorTitle;
    public String errorMessage;
    public Exception exception;

    /** Last-Modified and Expires header times in milliseconds (0 when unknown) */
    public long dateHeaderTime;
    public long expireHeaderTime;

    public Connection() {
    }

    /** true for a success status with a body */
    public boolean successfulResponse() {
        // All three conditions must hold. E.g. a 200 whose data is null, or any 304, counts as a
        // failure.
        return dataValid && code >= 200 && code < 300 && data != null;
    }
}
