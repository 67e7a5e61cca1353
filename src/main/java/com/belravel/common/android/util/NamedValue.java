/*
 * An immutable name and value pair that prints as name=value, as in "team=home".
 */
package com.belravel.common.android.util;

import java.io.Serializable;

/**
 * A name with a value (analytics extra data).
 */
public class NamedValue implements Serializable {

    public final String name;
    public final String value;

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
