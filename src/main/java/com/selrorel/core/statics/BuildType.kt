/*
 * Lists the three build kinds: Production, Test and Development.
 */
package com.selrorel.core.statics

enum class BuildType {
    Production,
    Test,
    Development
}
