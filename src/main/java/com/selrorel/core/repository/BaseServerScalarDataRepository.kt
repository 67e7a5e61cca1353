/*
 * Serves one entity per id through the base getData, keyed by the Long passed to getObject. A
 * download is upserted into the database, read back by id and put in the memory map, and its id is
 * recorded as fetched.
 */
package com.selrorel.core.repository

import android.content.Context
import com.selrorel.core.db.DbHelper
import com.selrorel.core.model.BaseEntity
import com.selrorel.core.rest.service.ApiService
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Caches single objects by id, and tracks which ids were fetched from the server.
 */
abstract class BaseServerScalarDataRepository<T: BaseEntity>(
    context: Context,
    dbHelper: DbHelper,
    apiService: ApiService,
    private val objectClass: Class<T>
) : BaseServerDataRepository<T>(context, dbHelper, apiService) {

    /**
     * Last fetched flag set; used when no id is given. Per-id state is kept in fetchedIds.
     */
    private var fetchedFromServer = false

    private val fetchedIds = HashSet<Any>()

    private var memoryCache: HashMap<Long, T>? = null

    fun getObject(cachingStrategy: CachingStrategy, id: Long): Maybe<T> {
        return getData(cachingStrategy, id)
    }

    override fun isFetchedFromServer(vararg args: Any): Boolean {
        // getObject always passes an id, so the plain flag is read only for calls made without
        // arguments.
        if (args.isEmpty()) return fetchedFromServer
        return fetchedIds.contains(args[0])
    }

    override fun setFetchedFromServer(fetchedFromServer: Boolean, vararg args: Any) {
        this.fetchedFromServer = fetchedFromServer
        if (args.isEmpty()) {
            // Clearing without an id forgets every id. With an id only that entry changes, while
            // the plain flag always takes the new value.
            if (!fetchedFromServer) fetchedIds.clear()
        } else if (fetchedFromServer) {
            fetchedIds.add(args[0])
        } else {
            fetchedIds.remove(args[0])
        }
    }

    protected abstract fun getServerObservable(id: Long?): Single<T>

    override fun getServerObservableWithArgs(vararg args: Any): Single<T> {
        val id = args[0] as Long
        return getServerObservable(id)
    }

    override fun removeObjectFromCache(id: Long) {
        dbHelper.deleteObjectWithId(objectClass, id)
        // Fetched ids are kept, so a later outdated-check read of this id finds no cache and
        // completes empty.
        if (memoryCache != null && memoryCache!!.containsKey(id)) {
            memoryCache!!.remove(id)
        }
    }

    override fun getMemoryCache(vararg args: Any): T? {
        val id = args[0]
        return memoryCache?.get(id)
    }

    override fun saveToMemoryCache(cache: T, vararg args: Any) {
        val id = args[0] as Long
        if (memoryCache == null) memoryCache = HashMap()
        memoryCache!![id] = cache
    }

    override fun getDbCache(vararg args: Any): T? {
        val id = args[0] as Long
        return dbHelper.getObjectWithId(objectClass, id) as T?
    }

    override fun saveToDbCache(data: T, vararg args: Any) {
        // The base class then reads the object back by the requested id. If no row with that id
        // exists after this call, it throws IllegalStateException.
        dbHelper.insertOrUpdate(objectClass, data)
    }
}
