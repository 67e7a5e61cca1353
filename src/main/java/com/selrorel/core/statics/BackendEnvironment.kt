/*
 * Names the backends the app can target. It nests the dev service choices and the credential pair
 * that ApiKeysProvider returns.
 */
package com.selrorel.core.statics

import com.selrorel.core.R

enum class BackendEnvironment {
    Fsof,
    Partner;

    /**
     * Each description is an Android string resource ID, not text, so it is shown by looking it up
     * in resources.
     */
    enum class DevWebServices(val description: Int) {
        Production(R.string.production),
        BackendTestQa02Team(R.string.backend_testing_qa02_team),
        BackendTestQa02League(R.string.backend_testing_qa02_league)
    }

    data class WebServicesKeys(
        val apiClientId: String,
        val apiSecretKey: String
    )
}
