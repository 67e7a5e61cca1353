/*
 * Serves repository data as a Maybe, picking between the in-memory cache, the database cache and a
 * server request according to the CachingStrategy. Subclasses supply the storage hooks. A server
 * result is written to the database, read back, stored in memory and marked as fetched before it
 * is emitted. Callers that pass equal arguments share one in-flight server Single.
 */
package com.selrorel.core.repository

import android.content.Context
import com.selrorel.core.db.DbHelper
import com.selrorel.core.rest.service.ApiService
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import io.reactivex.Single
import timber.log.Timber

abstract class BaseServerDataRepository<T>(
    protected val context: Context,
    protected val dbHelper: DbHelper,
    protected val apiService: ApiService
) {

    private var objectsObservable: Single<T>? = null

    /** Arguments of the in-flight server request held in [objectsObservable]. */
    private var objectsArgs: List<Any>? = null

    protected fun getData(cachingStrategy: CachingStrategy, vararg args: Any): Maybe<T> {
        // GetLocalDataAndFetchFromServer has no branch of its own, so it reaches the else case and
        // throws IllegalArgumentException.
        var returnObservable = when (cachingStrategy) {
            CachingStrategy.UseLocalData, CachingStrategy.UseLocalDataAndFetchFromServerIfOutdated -> {
                // Memory wins over the database. Both caches are read when getData is called, not
                // when the returned Maybe is subscribed.
                val cache = getMemoryCache(*args) ?: getDbCache(*args)
                val cacheObservable = if (cache != null) {
                    Maybe.just(cache)
                } else {
                    Maybe.empty()
                }

                // A failed server request logs the error and falls back to the cached value, or
                // completes empty when there was none.
                if (!isFetchedFromServer(*args) && cachingStrategy != CachingStrategy.UseLocalData) {
                    getCachedServerDataObservable(*args)
                        .doOnError { Timber.e(it, "Error") }
                        .toMaybe()
                        .onErrorResumeNext(cacheObservable)
                } else {
                    cacheObservable
                }
            }
            CachingStrategy.ObligatoryFetchFromServer -> {
                getCachedServerDataObservable(*args)
                    .toMaybe()
            }
            else -> throw IllegalArgumentException("Caching strategy ${cachingStrategy.name} not implemented")
        }

        postProcess()?.let {
            returnObservable = returnObservable.compose(it)
        }

        return returnObservable
    }

    @Suppress("CheckResult")
    private fun getCachedServerDataObservable(vararg args: Any): Single<T> {
        // Reuses the shared request only when one is in flight for the same args.
        val key = args.toList()
        // Args are compared as lists, so two calls with 5L share one request. A call with other
        // args replaces the stored request, so only the latest one is shared.
        objectsObservable?.takeIf { key == objectsArgs }?.let { return it }
        return getServerObservableWithArgs(*args)
            .map { objs: T ->
                saveToDbCache(objs, *args)
                // The emitted value is the one read back from the database, not the raw server
                // result. If that read is null the Single errors and nothing is marked as fetched.
                getDbCache(*args)?.let {
                    saveToMemoryCache(it, *args)
                    setFetchedFromServer(true, *args)
                    it
                } ?: throw IllegalStateException("Db cache can't be null")
            }
            .cache()
            .doAfterTerminate {
                // Clears the slot only if a request for other args has not replaced it in the
                // meantime.
                if (objectsArgs == key) {
                    objectsObservable = null
                    objectsArgs = null
                }
            }
            .also {
                objectsObservable = it
                objectsArgs = key
            }
    }

    protected abstract fun getServerObservableWithArgs(vararg args: Any): Single<T>

    protected abstract fun isFetchedFromServer(vararg args: Any): Boolean

    protected abstract fun setFetchedFromServer(fetchedFromServer: Boolean, vararg args: Any)

    protected abstract fun getMemoryCache(vararg args: Any): T?

    protected abstract fun saveToMemoryCache(cache: T, vararg args: Any)

    protected abstract fun getDbCache(vararg args: Any): T?

    protected abstract fun saveToDbCache(data: T, vararg args: Any)

    protected abstract fun removeObjectFromCache(id: Long)

    protected open fun postProcess(): MaybeTransformer<T, T>? {
        return null
    }
}
