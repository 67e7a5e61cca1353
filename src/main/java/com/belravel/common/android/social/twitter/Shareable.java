/*
 * Declares the share actions an implementer offers: Facebook, Twitter, email, text message and a
 * system share.
 */
package com.belravel.common.android.social.twitter;

/**
 * Something that shares content to the social channels.
 */
public interface Shareable {

    void shareOnFacebook();

    void shareOnTwitter();

    void shareInEmail();

    void shareInTextMessage();

    void systemShare();
}
