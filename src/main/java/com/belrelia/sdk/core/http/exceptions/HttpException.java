/*
 * Checked exception carrying an HTTP status. The reason is passed to Exception as the message, so
 * getMessage and getReason return the same text.
 */
package com.belrelia.sdk.core.http.exceptions;

/**
 * An HTTP failure with its status code (-1 when no status applies) and an optional reason.
 */
public class HttpException extends Exception {

    private final int status;
    private final String reason;

    /**
     * Leaves both the reason and the message null.
     */
    public HttpException(int status) {
        this(status, null);
    }

    public HttpException(int status, String reason) {
        super(reason);
        this.status = status;
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
