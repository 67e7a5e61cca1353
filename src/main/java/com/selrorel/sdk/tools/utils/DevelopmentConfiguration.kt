/*
 * Holds one development phone setting, chosen once at initialisation as currentConfiguration.
 */
package com.selrorel.sdk.tools.utils

object DevelopmentConfiguration {
    private val configurations = mutableListOf(
        DevelopmentVariables("+61", "400000000", "\uD83C\uDDE6\uD83C\uDDFA")
    )

    val currentConfiguration = configurations[0]
}
