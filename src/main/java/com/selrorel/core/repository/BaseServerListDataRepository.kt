/*
 * Caches a whole table of entities as one list, with a single fetched flag and one in-memory list
 * standing for the data whatever the arguments. Reads go through the base getData, and a server
 * download replaces every row of the class. The insert, update and delete helpers keep the memory
 * list in step with the database.
 */
package com.selrorel.core.repository

import android.content.Context
import com.selrorel.core.db.DbHelper
import com.selrorel.core.model.BaseEntity
import com.selrorel.core.rest.service.ApiService
import io.reactivex.Single
import timber.log.Timber

abstract class BaseServerListDataRepository<T: BaseEntity>(
    context: Context,
    dbHelper: DbHelper,
    apiService: ApiService,
    private val objectClass: Class<T>
) : BaseServerDataRepository<List<T>>(context, dbHelper, apiService) {

    private var fetchedFromServer = false

    private var memoryCache: List<T>? = null

    /**
     * An empty Maybe becomes an empty list, so a missing cache under UseLocalData yields []
     * instead of completing without a value.
     */
    fun getObjects(cachingStrategy: CachingStrategy): Single<List<T>> {
        val dbObjectsObservable = getData(cachingStrategy)

        // getData is based on maybe, which is seen as completed when there is no items, use switchIfEmpty
        // to ensure we don't complete without a value.
        return dbObjectsObservable.switchIfEmpty(Single.just(emptyList()))
    }

    /**
     * Reads straight from the database and applies postProcess(item). List results from getObjects
     * pass only through the base postProcess transformer.
     */
    open fun getCachedObjectWithId(id: Long) : T? {
        val objectInDb = dbHelper.getObjectWithId(objectClass, id) as T?
        return objectInDb?.let {
            postProcess(it)
        }
    }

    /**
     * When no entity has that id, first() makes the Single error with NoSuchElementException.
     */
    open fun getObjectWithId(cachingStrategy: CachingStrategy, id: Long): Single<T> {
        return getObjects(cachingStrategy).map { it.filter { entity -> entity.id == id } }.map {
            it.first()
        }
    }

    override fun isFetchedFromServer(vararg args: Any): Boolean {
        return fetchedFromServer
    }

    override fun setFetchedFromServer(fetchedFromServer: Boolean, vararg args: Any) {
        this.fetchedFromServer = fetchedFromServer
    }

    override fun getMemoryCache(vararg args: Any): List<T>? {
        return memoryCache
    }

    override fun saveToMemoryCache(cache: List<T>, vararg args: Any) {
        memoryCache = cache
    }

    override fun getDbCache(vararg args: Any): List<T>? {
        return dbHelper.getAllInClass(objectClass)
    }

    /**
     * Right after this, the base class overwrites memoryCache with the list read back from the
     * database.
     */
    override fun saveToDbCache(newObjects: List<T>, vararg args: Any) {
        Timber.d("downloaded %d objects for %s", newObjects.size, objectClass.simpleName)
        dbHelper.replaceAllWithList(objectClass, newObjects)
        memoryCache = newObjects
    }

    protected abstract fun getServerObservable(): Single<List<T>>

    override fun getServerObservableWithArgs(vararg args: Any): Single<List<T>> {
        return getServerObservable()
    }

    protected open fun postProcess(item: T): T {
        return item
    }

    /**
     * Resetting the flag makes the next UseLocalDataAndFetchFromServerIfOutdated call go to the
     * server. Database rows are left in place.
     */
    fun clearMemoryCache() {
        memoryCache = null
        fetchedFromServer = false
    }

    open fun updateObject(item: T) {
        dbHelper.update(objectClass, item)
        // Reloads the whole table so the memory list reflects the updated row.
        memoryCache = dbHelper.getAllInClass(objectClass)
    }

    protected fun insertObjectIntoCache(item: T) : T {
        val insertedItem = dbHelper.insertWithReturn(item)
        memoryCache = dbHelper.getAllInClass(objectClass)
        return insertedItem
    }

    override fun removeObjectFromCache(id: Long) {
        dbHelper.deleteObjectWithId(objectClass, id)

        // Removes every matching entity from the memory list in place. A null cache stays null.
        memoryCache?.let {
            run { val it = it.iterator() as MutableIterator<T>
                while (it.hasNext()) {
                    val entity = it.next()
                    if (entity.id == id) {
                        it.remove()
                        continue
                    }
                }
            }
        }
    }
}
