/*
 * Transactions feed as parsed from JSON: a season filter plus months, each holding a label and its
 * transaction entries. Every field has a default, so missing keys leave empty values instead of
 * nulls.
 */
package com.belravel.nba.mobile.transactions.data

import com.belravel.nba.mobile.statistics.player.data.FilterData

/**
 * Transactions feed: the season (year) filter and the transactions grouped by month and day,
 * newest first.
 */
data class TransactionData(
    val yearFilter: FilterData.Filter = FilterData.Filter(),
    val months: List<Month> = emptyList()
) {
    data class Month(
        val label: String = "",
        val days: List<Day> = emptyList()
    )

    /** One transaction: its date text and its description. */
    data class Day(
        val date: String = "",
        val transaction: String = ""
    )
}
