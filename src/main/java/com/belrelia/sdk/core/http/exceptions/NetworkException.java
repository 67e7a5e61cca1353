/*
 * An HTTP exception with a status code whose message is either the caller's text or
 * "NetworkException: " plus the status, for example "NetworkException: 503". A reason passed with
 * the status goes to the superclass and never appears in getMessage.
 */
package com.belrelia.sdk.core.http.exceptions;

public class NetworkException extends HttpException {

    private final String message;

    public NetworkException(String message, int status){
        super(status);
        this.message = message;
    }

    public NetworkException(int status){
        super(status);
        this.message = "NetworkException: " + status;
    }

    public NetworkException(int status, String reason){
        super(status, reason);
        this.message = "NetworkException: " + status;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

}
