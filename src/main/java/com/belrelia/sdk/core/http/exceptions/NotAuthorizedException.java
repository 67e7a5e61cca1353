/*
 * An HTTP exception with the status fixed at -1 and a message that defaults to "Not authorized";
 * getMessage returns that stored text.
 */
package com.belrelia.sdk.core.http.exceptions;

public class NotAuthorizedException extends HttpException {

    private final String message;

    public NotAuthorizedException(){
        this("Not authorized");
    }

    public NotAuthorizedException(String message){
        super(-1);
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
