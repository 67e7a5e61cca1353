/*
 * Defines the Timber tag that the logging reducer and UI event transformer write under.
 */
@file:JvmName("StoreKt")

package com.selrorel.sdk.mvi.store

const val MVI_LOGGING_TAG = "MviLogging"
