/*
 * Static helpers: one joins a String array into a single delimited string, optionally with each
 * item single-quoted, and one boxes an int array into a List.
 */
package com.belrelia.sdk.core.utils;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {

    /**
     * Joins the items with the delimiter; with quote each item is put in single quotes (inner
     * quotes doubled), e.g. {"a","b"} gives 'a','b' for an SQL in-list.
     */
    public static String ArrayToDelimitedString(String[] items, String delimiter, boolean quote) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(delimiter);
            }
            String item = items[i];
            if (quote) {
                // When quoted, a null item becomes '' and O'Brien becomes 'O''Brien'.
                builder.append('\'').append(item == null ? "" : item.replace("'", "''")).append('\'');
            } else {
                // When not quoted, a null item is appended as the text null.
                builder.append(item);
            }
        }
        return builder.toString();
    }

    public static List<Integer> asList(int[] values) {
        // The list is sized to the input, so adding the values never grows it.
        List<Integer> list = new ArrayList<>(values.length);
        for (int value : values) {
            list.add(value);
        }
        return list;
    }
}
