package com.belrelia.sdk.ui.base.template

import com.belrelia.sdk.ui.base.utils.LifecycleViewModel

/**
 * Base of the SDK screen models: a lifecycle-aware ViewModel with its own coroutine scope, so
 * models can observe live data with themselves as the owner.
 */
open class BaseViewModel : LifecycleViewModel()
