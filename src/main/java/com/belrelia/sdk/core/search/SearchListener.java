/*
 * Callback for one search category: onSuccess gets the items, the top matches and the total, and
 * onFailure gets the error.
 */
package com.belrelia.sdk.core.search;

import java.util.List;

/**
 * Receives the items of one search category, its top matches and the total count.
 */
public interface SearchListener<T> {

    void onSuccess(List<T> items, List<T> topMatch, int total);

    void onFailure(Throwable error);
}
