/*
 * Two sort directions, Asc and Desc, for callers to choose between.
 */
package com.selrorel.core.db

enum class SortOrder {
    Asc,
    Desc
}
