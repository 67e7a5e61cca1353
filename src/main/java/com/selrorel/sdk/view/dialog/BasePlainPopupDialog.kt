/*
 * Base for popup dialogs that show a layout chosen by the subclass, with no title bar and a
 * transparent window background, and that offer a lazily created Glide request manager for images.
 */
package com.selrorel.sdk.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

abstract class BasePlainPopupDialog : Dialog {

    /**
     * Created on first use, so a dialog that loads no images never builds it.
     */
    val imageLoader: RequestManager by lazy { Glide.with(context) }

    constructor(context: Context) : super(context) {
        // Window features must be requested before setContentView, so this step has to come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutResource())
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutResource())
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Called from the constructor before subclass properties are initialized, so implementations
     * must not read subclass fields.
     */
    protected abstract fun getLayoutResource(): Int

    protected open fun close() {
        dismiss()
    }
}
