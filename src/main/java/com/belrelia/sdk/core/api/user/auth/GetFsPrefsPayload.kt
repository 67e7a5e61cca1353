/*
 * Request payload mapping each string key in regions to a list of Long values.
 */
package com.belrelia.sdk.core.api.user.auth

data class GetFsPrefsPayload(val regions: HashMap<String, List<Long>>)
