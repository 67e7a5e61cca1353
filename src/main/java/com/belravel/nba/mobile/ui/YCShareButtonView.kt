/*
 * Image button that, once it has share data, opens the system share flow through ShareLauncher
 * when clicked.
 */
package com.belravel.nba.mobile.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.belravel.common.android.activity.YinzActivity
import com.belravel.common.android.model.ShareData
import com.belravel.nba.mobile.social.ShareLauncher

class YCShareButtonView : ImageView {
    constructor(context: Context): super(context) {}
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {}

    fun setShareData(shareData: ShareData, resourceMajor: String?, resourceMinor: String?) {
        // Each call replaces any earlier click listener. The click does nothing unless the view's
        // context is a YinzActivity, the type ShareLauncher takes.
        setOnClickListener { view->
            if (view.context!=null && view.context is YinzActivity) {
                val shareLauncher = ShareLauncher(view.context as YinzActivity, resourceMajor, resourceMinor)
                shareLauncher.setShareData(shareData)
                shareLauncher.systemShare()
            }
        }
    }
}
