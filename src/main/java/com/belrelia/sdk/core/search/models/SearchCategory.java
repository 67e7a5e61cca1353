/*
 * Unknown is a constant of its own, apart from the three content kinds.
 */
package com.belrelia.sdk.core.search.models;

/**
 * The kinds of content a search returns.
 */
public enum SearchCategory {
    Event,
    Artist,
    Venue,
    Unknown
}
