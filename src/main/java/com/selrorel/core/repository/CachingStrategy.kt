package com.selrorel.core.repository

/**
 * Chooses how getData combines local caches with a server fetch.
 */
enum class CachingStrategy {
    // Fetch data only from database
    UseLocalData,
    // Get data from database while fetching the same object from server in background
    // and push the results to the UI when they arrive.
    GetLocalDataAndFetchFromServer,
    // Get data from database if we have fetched them from server when this application was initiated,
    // otherwise fetch from server
    UseLocalDataAndFetchFromServerIfOutdated,
    // Get data from server even if we have already fetched them from server
    ObligatoryFetchFromServer
}
