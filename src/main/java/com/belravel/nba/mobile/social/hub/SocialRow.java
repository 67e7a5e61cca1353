/*
 * Wraps one SocialHubItem as a list row; the constructor always uses the TWITTER row type.
 */
package com.belravel.nba.mobile.social.hub;

/** One row of the social hub list. */
public class SocialRow {

    public enum Type { TWITTER, HOME_TWITTER }

    public Type type;
    public SocialHubItem item;

    public SocialRow(SocialHubItem item) {
        this.item = item;
        this.type = Type.TWITTER;
    }
}
