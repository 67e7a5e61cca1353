/*
 * Single-method callback taking the item of a clicked list entry.
 */
package com.selrorel.sdk.view.base.adapter

interface OnItemClickListener<T> {

    fun onItemClick(item: T)

}
