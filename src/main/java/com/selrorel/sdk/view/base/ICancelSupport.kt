package com.selrorel.sdk.view.base

//This interface should be implemented in Activities or Fragments which will show Cancel Button in a Menu
interface ICancelSupport {
    /**
     * Called to display the cancel confirmation dialog.
     */
    fun renderCancelDialog()
}
