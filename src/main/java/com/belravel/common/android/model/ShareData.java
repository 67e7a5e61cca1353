/*
 * Exposes an item's headline, image URL and Social share texts for sharing.
 */
package com.belravel.common.android.model;

/**
 * Something that can be shared: its headline, image and share texts.
 */
public interface ShareData {

    String getHeadline();

    String getImageUrl();

    Social getSocial();
}
