/*
 * Splits text on a literal delimiter (Pattern.quote stops it being read as a regex), trims each
 * piece and drops empty ones; "a, ,b," split on "," gives [a, b], and a null text gives an empty
 * list.
 */
package com.belravel.common.android.util;

import java.util.ArrayList;

/**
 * Splits delimited text into trimmed, non-empty tokens.
 */
public class Tokenizer {

    public static ArrayList<String> tokenizeString(String text, String delimiter) {
        ArrayList<String> tokens = new ArrayList<>();
        if (text == null) {
            return tokens;
        }
        for (String t : text.split(java.util.regex.Pattern.quote(delimiter))) {
            String token = t.trim();
            if (!token.isEmpty()) {
                tokens.add(token);
            }
        }
        return tokens;
    }
}
