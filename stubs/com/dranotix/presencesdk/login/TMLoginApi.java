// Stands in for the Presence sign-in SDK's TMLoginApi (not served): the two sign-in backends and the ways of signing in.
package com.dranotix.presencesdk.login;

public class TMLoginApi {
    public enum BackendName {
        HOST,
        ARCHTICS
    }

    public enum LoginMethod {
        MANUAL,
        AUTO
    }
}
