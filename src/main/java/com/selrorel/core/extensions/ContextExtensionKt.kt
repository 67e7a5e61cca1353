/*
 * Context helpers that check whether any activity can view a URI and whether a usable network
 * transport is active, and that convert between dp and pixels by screen density.
 */
package com.selrorel.core.extensions

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build

fun Context.isUriSupported(uri: Uri): Boolean {
    val list = packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, uri), 0)
    return list.isNotEmpty()
}

fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // From API 23, the active network's capabilities must report Wi-Fi, cellular, Ethernet or
    // Bluetooth transport; with no active network the capabilities are null and the result is
    // false.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)

        capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                )
    } else {
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        activeNetwork?.isConnected == true
    }
}

fun Context.dpToPx(dp: Int): Int {
    // Truncates toward zero: 10 dp at density 2.625 is 26.25, which gives 26.
    return (dp * resources.displayMetrics.density).toInt()
}

fun Context.pxToDp(px: Float): Float {
    // Float division, so 42 px at density 2.625 gives 16.0.
    return px / resources.displayMetrics.density
}
