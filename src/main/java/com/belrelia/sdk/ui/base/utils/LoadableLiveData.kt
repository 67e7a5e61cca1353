/*
 * Holds a value with a loading flag and refreshes it by running a suspend loader in a coroutine.
 * load marks the state as loading, launches the loader and posts its result. Only the last
 * launched task is kept, so starting a new load stops the previous one.
 */
package com.belrelia.sdk.ui.base.utils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

@Suppress("UNCHECKED_CAST")
open class LoadableLiveData<T>(initialValue: T? = null): AppLiveData<LoadableLiveDataState<T>>(LoadableLiveDataState(initialValue as T, false)) {

    val data: T
        get() = value!!.data
    val isLoading: Boolean
        get() = value!!.isLoading

    private var task: Job? = null


    fun load(scope: CoroutineScope, forceLoading: Boolean = true, context: CoroutineContext = getIO(),
		     loader: suspend LoadableLiveDataScope.() -> T?) {
        // With the default forceLoading of true, every call restarts the load.
        if(value!!.isLoading && !forceLoading) return
        task?.cancel()
        // Keeps the old data visible while the loading flag is set.
        setValue(LoadableLiveDataState(value!!.data, isLoading = true))
        task = scope.launch(context) {
            val getData = LoadableLiveDataScope(this)
            val result = getData.loader()

            @Suppress("DeferredResultUnused")
            yield()
            postValue(result as T)
        }
    }

    fun cancel() {
        task?.cancel()
        task = null
    }

    fun cancel(value: T?, isLoading: Boolean = false) {
        cancel()
        postValue(value, isLoading)
    }


    fun setValue(value: T?, isLoading: Boolean = false) {
        setValue(LoadableLiveDataState(value as T, isLoading))
    }

    /**
     * States from update set shouldCancelTask to false, so partial results do not stop the running
     * loader.
     */
    override fun setValue(value: LoadableLiveDataState<T>) {
        if(value.shouldCancelTask) cancel()
        super.setValue(value)
    }

    fun postValue(value: T?, isLoading: Boolean = false) {
        postValue(LoadableLiveDataState(value as T, isLoading))
    }

    inner class LoadableLiveDataScope(scope: CoroutineScope): CoroutineScope by scope {
        /**
         * Posts partial data and keeps the loading flag set.
         */
        fun update(t: T?) {
            postValue(LoadableLiveDataState(t as T, true, false))
        }
    }
}
