package com.belrelia.sdk.core.user.account.models

import com.belrelia.sdk.core.models.Communication

/**
 * Body returned when alerts are changed: the user's communications as they now stand.
 */
class ChangeAlertsResponse : ArrayList<Communication>()
