/*
 * Caches lists of entities grouped by a parent id held in the column named by getParameterColumn.
 * Every hook reads that id from args[0] as a Long, so fetched flags, memory lists and database
 * rows are all kept per id.
 */
package com.selrorel.core.repository

import android.content.Context
import com.selrorel.core.db.DbHelper
import com.selrorel.core.model.BaseEntity
import com.selrorel.core.rest.service.ApiService
import io.reactivex.Maybe
import io.reactivex.Single

abstract class BaseServerParameterizedListDataRepository<T : BaseEntity>(
    context: Context,
    dbHelper: DbHelper,
    apiService: ApiService,
    private val objectClass: Class<T>
) : BaseServerDataRepository<List<T>>(context, dbHelper, apiService) {

    private val fetchedFromServerMap: HashMap<Long, Boolean> by lazy {
        HashMap<Long, Boolean>()
    }

    private var memoryCache: HashMap<Long, List<T>>? = null

    fun getDataById(cachingStrategy: CachingStrategy, id: Long): Maybe<List<T>> {
        return getData(cachingStrategy, id)
    }

    override fun isFetchedFromServer(vararg args: Any): Boolean {
        val id = args[0] as Long
        return fetchedFromServerMap[id] ?: false
    }

    override fun setFetchedFromServer(fetchedFromServer: Boolean, vararg args: Any) {
        val id = args[0] as Long
        fetchedFromServerMap[id] = fetchedFromServer
    }

    abstract fun getParameterColumn(): String

    protected abstract fun getServerObservable(id: Long): Single<List<T>>

    override fun getServerObservableWithArgs(vararg args: Any): Single<List<T>> {
        val id = args[0] as Long
        return getServerObservable(id)
    }

    override fun removeObjectFromCache(id: Long) {
        // Deletes all rows whose parameter column equals id. The fetched flag stays set, so a
        // later UseLocalDataAndFetchFromServerIfOutdated read returns the empty database list
        // instead of fetching.
        dbHelper.deleteAll(
            objectClass,
            getParameterSelection(getParameterColumn()),
            id.toString()
        )
        memoryCache?.remove(id)
    }

    fun invalidateCache(id: Long) {
        removeObjectFromCache(id)
        // Forgetting the flag makes the next outdated-check read for this id go to the server.
        fetchedFromServerMap.remove(id)
    }

    override fun getMemoryCache(vararg args: Any): List<T>? {
        val id = args[0]
        return memoryCache?.get(id)
    }

    override fun saveToMemoryCache(cache: List<T>, vararg args: Any) {
        val id = args[0] as Long
        if (memoryCache == null) memoryCache = HashMap()
        memoryCache!![id] = cache
    }

    /**
     * Returns a list that may be empty but is never null, so getData always has a cache value here
     * and never completes empty.
     */
    override fun getDbCache(vararg args: Any): List<T> {
        val id = args[0] as Long
        return dbHelper.getAllInClassWithSelection(
            objectClass,
            getParameterSelection(getParameterColumn()),
            id.toString()
        )
    }

    override fun saveToDbCache(data: List<T>, vararg args: Any) {
        // Replaces the rows stored for this key with the given list.
        val id = args[0] as Long
        // Deleting first drops any rows the server no longer returns for this id before the new
        // list is written.
        dbHelper.deleteAll(
            objectClass,
            getParameterSelection(getParameterColumn()),
            id.toString()
        )
        dbHelper.insertOrUpdate(objectClass, data)
    }

    private fun getParameterSelection(parameterColumn: String): String {
        // A column c gives "c=?", and callers bind the id as text, for example "42" for 42L.
        return "$parameterColumn=?"
    }
}
