package com.belrelia.sdk.ui.base.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The LiveData + MutableLiveData merged together for less complexity. It could be immutable or mutable as needed.
 */
open class AppLiveData<T>(value: T) : MutableLiveData<T>() {
    @Suppress("UNCHECKED_CAST")
    constructor() : this(null as T)

    /**
     * Setting value in init means observers see the initial value at once, even before any later
     * update.
     */
    init {
        this.value = value
    }

    override fun getValue(): T? {
        return super.getValue()
    }

    fun asImmutable(): LiveData<T> {
        return this
    }

    fun asMutable(): AppLiveData<T> {
        return this
    }
}
