/*
 * An unchecked exception whose message names the category through the enum's toString, e.g.
 * Unsupported search category: Unknown.
 */
package com.belrelia.sdk.core.search.exceptions;

import com.belrelia.sdk.core.search.models.SearchCategory;

/**
 * The category has no id the search API knows.
 */
public class UnsupportedCategoryException extends RuntimeException {

    public UnsupportedCategoryException(SearchCategory category) {
        super("Unsupported search category: " + category);
    }
}
