package com.belrelia.sdk.core

// Bound reference to the user repository, handed to the tickets repository
internal val ticketsUserProperty = AXSSDK.Modules.Repositories::user
