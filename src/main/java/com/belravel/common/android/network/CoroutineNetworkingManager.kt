/*
 * Fetches its URL with a GET and turns the body into an object of the requested class. Builder
 * only collects the URL and two flags that are passed on to ConnectionFactory.getConnection. A
 * failed request is logged and yields null. parseData decides for each body between the class's
 * Node constructor and Gson.
 */
package com.belravel.common.android.network

import com.belravel.common.android.util.DLog
import com.belravel.common.android.xml.Node
import com.belravel.common.android.xml.NodeFactory
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads a feed off the main thread and turns it into a data object: an XML body goes to the
 * class's constructor taking a [Node], any other body is read as JSON with Gson.
 * Use [Builder] to make one.
 */
class CoroutineNetworkingManager private constructor(
    private val url: String,
    private val useDefaultParameters: Boolean,
    private val useGeoParameters: Boolean
) {

    class Builder(private val url: String) {
        private var defaultParameters = false
        private var geoParameters = false

        fun setDefaultParamaters(use: Boolean): Builder {
            defaultParameters = use
            return this
        }

        fun setGeoParamaters(use: Boolean): Builder {
            geoParameters = use
            return this
        }

        fun build(): CoroutineNetworkingManager =
            CoroutineNetworkingManager(url, defaultParameters, geoParameters)
    }

    /**
     * @return the parsed data, or null when the request fails or the body can't be parsed
     */
    suspend fun <T> fetchDataFromUrl(clazz: Class<T>): T? = withContext(Dispatchers.IO) {
        // Runs inside withContext(Dispatchers.IO), so a caller on the main thread only suspends
        // while the request runs.
        val connection = ConnectionFactory.getConnection(
            url, ConnectionFactory.RequestMethod.GET, null, null, null,
            useDefaultParameters, false, useGeoParameters
        )
        if (connection.successfulResponse()) {
            parseData(connection.data, clazz)
        } else {
            DLog.v(TAG, "Request failed (${connection.code}) for $url")
            null
        }
    }

    companion object {
        private const val TAG = "CoroutineNetworking"

        /**
         * Builds a [clazz] from a response body: through its Node constructor for XML, else Gson.
         */
        @JvmStatic
        fun <T> parseData(data: ByteArray?, clazz: Class<T>): T? {
            if (data == null) return null
            return try {
                val nodeConstructor = try {
                    clazz.getDeclaredConstructor(Node::class.java)
                } catch (e: NoSuchMethodException) {
                    null
                }
                // Only the first 64 bytes are decoded, to look for a leading "<" after whitespace.
                // E.g. " <Feed/>" with a Node constructor takes the XML path, while "{...}" goes
                // to Gson even if the class has one.
                val isXml = data.isNotEmpty() && String(data, 0, minOf(data.size, 64), Charsets.UTF_8).trimStart().startsWith("<")
                if (nodeConstructor != null && isXml) {
                    val node = NodeFactory.nodeFromBytes(data) ?: return null
                    // Lets a non-public Node constructor be called.
                    nodeConstructor.isAccessible = true
                    nodeConstructor.newInstance(node)
                } else {
                    Gson().fromJson(String(data, Charsets.UTF_8), clazz)
                }
            } catch (e: Exception) {
                // Any failure is logged and gives null, including a body that isn't valid XML or
                // JSON and a constructor that throws.
                DLog.e("Could not parse data for ${clazz.simpleName}", e)
                null
            }
        }
    }
}
