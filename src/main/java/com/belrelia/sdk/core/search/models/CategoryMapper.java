/*
 * Translates between search category keys, SearchCategory values and numeric category ids, using
 * two fixed static maps filled when the class loads.
 */
package com.belrelia.sdk.core.search.models;

import com.belrelia.sdk.core.search.exceptions.UnsupportedCategoryException;

import java.util.HashMap;
import java.util.Map;

/**
 * Use this class to get categoryId by SearchCategory and vice versa
 */
public class CategoryMapper {

    private static Map<String, SearchCategory> categoryKeys = new HashMap<>();
    private static Map<SearchCategory, Integer> categoryIds = new HashMap<>();

    static {
        categoryKeys.put("event", SearchCategory.Event);
        categoryKeys.put("venue", SearchCategory.Venue);
        categoryKeys.put("performer", SearchCategory.Artist);

        categoryIds.put(SearchCategory.Event, 1);
        categoryIds.put(SearchCategory.Artist, 6);
        categoryIds.put(SearchCategory.Venue, 7);
    }

    public static int getCategoryId(SearchCategory category) {
        // Any category without an id, such as Unknown, throws UnsupportedCategoryException instead
        // of returning a default.
        if(!categoryIds.containsKey(category)) {
            throw new UnsupportedCategoryException(category);
        }
        return categoryIds.get(category);
    }

    public static SearchCategory getCategory(String key) {
        // Keys match regardless of case, so "Performer" maps to Artist. "artist" is not a key and
        // falls through to Unknown, and a null key throws before the lookup.
        String lowerCaseKey = key.toLowerCase();
        if(categoryKeys.containsKey(lowerCaseKey)) {
            return categoryKeys.get(lowerCaseKey);
        }
        return SearchCategory.Unknown;
    }
}
