// Stands in for the Presence sign-in SDK's PresenceSdkConfigListener (not served): the outcome of setConfig.
package com.dranotix.presencesdk.login;

public interface PresenceSdkConfigListener {
    void onPresenceSdkConfigSuccessful();

    void onPresenceSdkConfigFailed(String errorMessage);
}
