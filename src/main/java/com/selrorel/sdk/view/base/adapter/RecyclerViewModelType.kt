/*
 * Int annotation limiting values to three row kinds; lint flags other ints, and runtime retention
 * keeps it visible to reflection.
 */
package com.selrorel.sdk.view.base.adapter

import androidx.annotation.IntDef

@Retention(AnnotationRetention.RUNTIME)
@IntDef(
    RecyclerViewModelType.DEFAULT,
    RecyclerViewModelType.TITLE,
    RecyclerViewModelType.COUNTRY
)
annotation class RecyclerViewModelType {

    companion object {
        const val DEFAULT = 0
        const val TITLE = 1
        const val COUNTRY = 2
    }
}
