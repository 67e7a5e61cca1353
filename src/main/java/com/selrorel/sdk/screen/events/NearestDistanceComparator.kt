/*
 * Orders pairs by the absolute value of their Int second, so -2 sorts before 5.
 */
package com.selrorel.sdk.screen.events

import kotlin.Pair
import kotlin.math.abs

class NearestDistanceComparator : Comparator<Pair<*, Int>> {

    override fun compare(o1: Pair<*, Int>, o2: Pair<*, Int>): Int {
        val first = abs(o1.second)
        val second = abs(o2.second)
        return first.compareTo(second)
    }
}
