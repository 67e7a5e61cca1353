/*
 * Supplies the covidUI manager held in AXSSDK.Modules.Managers, reading it on every call rather
 * than caching it.
 */
package com.belrelia.sdk.core

import com.belrelia.sdk.core.utils.covid.CovidUIManager

internal object CovidUIManagerProvider : () -> CovidUIManager {
    override fun invoke(): CovidUIManager {
        return AXSSDK.Modules.Managers.covidUI
    }
}
