package com.selrorel.core.util

import android.content.Context
import com.selrorel.core.di.ForApplication
import com.selrorel.core.extensions.isNetworkAvailable
import javax.inject.Inject

/**
 * Network manager backed by the application context
 */
class NetworkManager @Inject constructor(@ForApplication private val context: Context): INetworkManager {

    /**
     * Checks if network is currently available
     */
    override fun isNetworkAvailable() = context.isNetworkAvailable()

}
