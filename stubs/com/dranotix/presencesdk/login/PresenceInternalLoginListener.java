// Stands in for the Presence sign-in SDK's PresenceInternalLoginListener (not served): told when every backend has signed in.
package com.dranotix.presencesdk.login;

public interface PresenceInternalLoginListener {
    void onLoginAllCompleted();
}
