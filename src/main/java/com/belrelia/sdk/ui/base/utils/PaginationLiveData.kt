/*
 * LiveData of pagination state whose load runs a suspend loader in a coroutine, cancelling any
 * earlier job. It shows the loading state at once, then posts a new state that appends or replaces
 * data. A null result marks a failed load. reset and cancelLoading stop the running job.
 */
package com.belrelia.sdk.ui.base.utils

import com.belrelia.sdk.core.utils.isNullOrEmpty
import com.belrelia.sdk.core.utils.toArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

open class PaginationLiveData<T>(initialValue: List<T>) : AppLiveData<PaginationLiveDataState<T>>(PaginationLiveDataState(toArrayList(initialValue), false, false, false, 0, 0, true)) {
    /**
     * If set, this decides whether more pages exist; otherwise a non-empty result means more.
     */
    var hasMorePagesMatcher: ((PaginationLiveDataState<T>) -> Boolean)? = null
    var totalResults: Int = 0

    val data: ArrayList<T>
        get() {
            return value!!.data
        }

    private var task: Job? = null

    val isLoading get() = value!!.isLoading

    fun load(scope: CoroutineScope, forceLoading: Boolean = true, reset: Boolean = false, context: CoroutineContext = getIO(),
             loader: suspend CoroutineScope.(PaginationLiveDataState<T>) -> List<T>?) {
        // A load that is not forced is ignored while another is running.
        if (value!!.isLoading && !forceLoading) return
        task?.cancel()
        // With reset, the old data stays visible until the result arrives, and pendingPage drops
        // to 0.
        value = PaginationLiveDataState(value!!.data, true, false, reset, value!!.loadedPages,
                if (reset) 0 else value!!.pendingPage, value!!.hasMorePages)
        task = scope.launch(context) {
            val list = loader(this@PaginationLiveData.value!!)
            val newData = ArrayList<T>()
            if (!reset) {
                // data is read when the loader finishes, not when load was called.
                newData.addAll(data)
            }
            if (list != null) {
                newData.addAll(list)
            }
            // The matcher sees the state from before this result is added.
            val hasMore = hasMorePagesMatcher?.invoke(this@PaginationLiveData.value!!)
                    ?: !list.isNullOrEmpty()
            // A null result keeps the loaded page count and marks the load as failed
            val loadedPages = if (list == null) value!!.loadedPages else if (reset) 1 else value!!.loadedPages + 1
            // A cancelled job posts nothing, so an older load cannot overwrite a newer one.
            if (!isActive) return@launch
            // Example: loadedPages 2 and a successful non-reset load give 3 for both loadedPages
            // and pendingPage; a reset gives 1.
            postValue(PaginationLiveDataState(newData, false, list == null, false,
                    loadedPages, loadedPages, hasMore))
        }
    }

    fun cancelLoading() {
        task?.cancel()
        task = null
    }

    fun reset() {
        cancelLoading()
        value = PaginationLiveDataState(ArrayList<T>(), false, false, false, 0, 0, true)
    }
}
