/*
 * Read-only Gson model: with no setters, the fields are filled only from JSON. errorMessages is
 * null when the key is missing, and statusCode is then 0. The getter returns the array itself, so
 * callers can change its items.
 */
package com.belrelia.sdk.core.user;

import com.google.gson.annotations.SerializedName;

/**
 * Error messages and status code carried by the data of a legacy account response.
 */
public class BaseAccountResponseData {

    @SerializedName("ErrorMessages")
    private String[] errorMessages;

    @SerializedName("StatusCode")
    private int statusCode;

    public String[] getErrorMessages() {
        return errorMessages;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
