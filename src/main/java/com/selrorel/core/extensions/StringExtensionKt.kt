/*
 * Top-level function returning the empty string, callable from any Kotlin file.
 */
package com.selrorel.core.extensions

fun emptyString(): String = ""
