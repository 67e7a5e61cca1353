/*
 * Holds the title and message of a failed request. getFromXMLResponse takes the Error root, or its
 * Error child, and prefers child text over the attribute of the same name. Anything missing or
 * unreadable is replaced by NetworkUtils' fallback texts for the status code.
 */
package com.belravel.common.android.network;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The error of a failed request, read from the XML error body the servers send
 * ({@code <Error><Title>..</Title><Message>..</Message></Error>}); falls back to general texts.
 */
public class ErrorBody {

    private final String errorTitle;
    private final String errorMessage;

    public ErrorBody(String errorTitle, String errorMessage) {
        this.errorTitle = errorTitle;
        this.errorMessage = errorMessage;
    }

    public static ErrorBody getFromXMLResponse(Response response) {
        String title = null;
        String message = null;
        try {
            ResponseBody body = response.body();
            if (body != null) {
                // bytes() consumes the body, so the response's body can't be read again after
                // this.
                Node node = NodeFactory.nodeFromBytes(body.bytes());
                if (node != null) {
                    Node error = "Error".equalsIgnoreCase(node.getName()) ? node : node.getChildWithName("Error");
                    title = firstNonEmpty(error.getTextForChild("Title"), error.getAttributeWithName("Title"));
                    message = firstNonEmpty(error.getTextForChild("Message"), error.getAttributeWithName("Message"));
                }
            }
        } catch (Exception e) {
            // unreadable body: the fallback texts are used
        }
        if (title == null) title = NetworkUtils.getFallbackErrorTitle();
        // E.g. a 503 with an empty body gives "Connection Error" and the server-unavailable
        // message naming 503.
        if (message == null) message = NetworkUtils.getFallbackErrorMessage(response.code());
        return new ErrorBody(title, message);
    }

    /**
     * Empty strings count as missing, so a blank Title child still falls back to the Title
     * attribute.
     */
    private static String firstNonEmpty(String a, String b) {
        if (a != null && a.length() > 0) return a;
        if (b != null && b.length() > 0) return b;
        return null;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
