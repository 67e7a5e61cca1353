// Stands in for Twitter Kit's Logger (not served): where the kit would log.
package com.twitter.sdk.android.core;

public interface Logger {
    void d(String tag, String text);
}
