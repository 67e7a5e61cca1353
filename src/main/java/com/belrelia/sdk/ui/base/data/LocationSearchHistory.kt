/*
 * Holds location search history entries in a list type that extends ArrayList. Each override only
 * forwards to the ArrayList method, with parameter and return types fixed to
 * LocationSearchHistoryItem.
 */
package com.belrelia.sdk.ui.base.data

class LocationSearchHistory : ArrayList<LocationSearchHistoryItem> {
    constructor() : super()
    /**
     * Copies the items of the given list into the new history.
     */
    constructor(c: List<LocationSearchHistoryItem>) : super(c)

    override fun contains(element: LocationSearchHistoryItem) = super.contains(element)
    override val size: Int get() = super.size
    override fun indexOf(element: LocationSearchHistoryItem) = super.indexOf(element)

    override fun lastIndexOf(element: LocationSearchHistoryItem) = super.lastIndexOf(element)
    override fun removeAt(i: Int): LocationSearchHistoryItem = super.removeAt(i)
    override fun remove(element: LocationSearchHistoryItem): Boolean = super.remove(element)
}
