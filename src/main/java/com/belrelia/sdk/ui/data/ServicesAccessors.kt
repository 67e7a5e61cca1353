/*
 * Both accessors only forward. getUiPreferences returns the uiPreferences property, and
 * localTimeZone calls getLocalTimeZone on every read.
 */
package com.belrelia.sdk.ui.data

import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.data.repositories.UiPreferencesRepository

// Call forms of the Services members in Services.kt (their own file: the JVM names would clash).

fun Services.getUiPreferences(): UiPreferencesRepository = uiPreferences

val Services.localTimeZone: String
    get() = getLocalTimeZone()
