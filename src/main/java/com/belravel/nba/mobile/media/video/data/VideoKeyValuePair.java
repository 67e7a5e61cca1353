/*
 * Holds an immutable key and value pair, read from the presets JSON by field name; it is
 * serializable only if its value type is.
 */
package com.belravel.nba.mobile.media.video.data;

import java.io.Serializable;

/**
 * A named value, e.g. a video filter preset: its name and its filter selections.
 */
public class VideoKeyValuePair<T> implements Serializable {

    private final String key;
    private final T value;

    public VideoKeyValuePair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
