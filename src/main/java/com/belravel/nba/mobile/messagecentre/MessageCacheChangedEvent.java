package com.belravel.nba.mobile.messagecentre;

/** Posted on the app's bus when the stored message list changes (e.g. a push message arrived). */
public class MessageCacheChangedEvent {
}
