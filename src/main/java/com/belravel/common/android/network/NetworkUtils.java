/*
 * Builds the fallback error title and a message chosen by status code.
 */
package com.belravel.common.android.network;

/**
 * Error texts for failed requests.
 */
public class NetworkUtils {

    public static String getFallbackErrorTitle() {
        return "Connection Error";
    }

    public static String getFallbackErrorMessage(int code) {
        // Zero or below means the server never answered. E.g. 404 falls to the last branch and 502
        // to the server branch.
        if (code <= 0) {
            return "Unable to reach the server. Please check your connection and try again.";
        } else if (code >= 500) {
            return "The server is unavailable right now (" + code + "). Please try again later.";
        } else {
            return "The request could not be completed (" + code + "). Please try again.";
        }
    }
}
