/*
 * Process-wide holder for one Information reference, not a copy. The getter returns null until the
 * first set, and both accessors share the class lock.
 */
package com.belravel.nba.mobile.hub.data;

/** Keeps the member information last loaded, for the screens that show it again. */
public final class MemberInfoSingleton {
    private static Information information;

    private MemberInfoSingleton() {
    }

    public static synchronized void setInformation(Information info) {
        information = info;
    }

    public static synchronized Information getInformation() {
        return information;
    }
}
