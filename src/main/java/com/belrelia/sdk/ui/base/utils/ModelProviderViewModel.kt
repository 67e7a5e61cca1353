/*
 * Holds one ViewModel to hand over. takeModel returns it only if it is an instance of the
 * requested class, then clears it so it can be taken just once.
 */
package com.belrelia.sdk.ui.base.utils

import androidx.lifecycle.ViewModel

class ModelProviderViewModel: ViewModel() {
    private var internalModel: ViewModel? = null

    var active = false

    fun<Model : ViewModel> takeModel(modelClass: Class<Model>): ViewModel? {
        val data = internalModel?.takeIf {
            modelClass.isAssignableFrom(it.javaClass)
        }
        if (data != null) internalModel = null
        return data
    }
    fun setModel(data: ViewModel?) {
        internalModel = data
    }
}
