/*
 * Diff strategies that return true when a value changed, by equality or by identity.
 */
package com.selrorel.sdk.mvi

fun <T> byValue(): (T?, T?) -> Boolean = { old, new -> new != old }
fun <T> byRef(): (T?, T?) -> Boolean = { old, new -> new!== old }
