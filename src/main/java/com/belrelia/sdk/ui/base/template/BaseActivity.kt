/*
 * An abstract AppCompat activity base that initialises shared services and the model store before
 * the platform onCreate, then lays content out behind the system bars. Subclasses supply the
 * toolbar and bottom-bar views. The translucency helpers switch the status bar and toolbar group
 * between transparent and the theme colors.
 */
package com.belrelia.sdk.ui.base.template

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.belrelia.sdk.ui.base.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.utils.invalidateModelStore
import com.belrelia.sdk.ui.base.utils.ext.getThemeColor

abstract class BaseActivity : AppCompatActivity() {

    open val toolbarSize = 0

    open val bottomBarSize = 0

    abstract val toolbarOverlay: FrameLayout?

    abstract val toolbarGroup: ViewGroup?

    abstract val toolbar: Toolbar?

    abstract val bottomBar: View?

    override fun onCreate(savedInstanceState: Bundle?) {
        // Services must be initialized before the model store and the activity itself use them.
        Services.init(this)
        // Called before super.onCreate, so it sees savedInstanceState before the superclass
        // restores any state.
        invalidateModelStore(savedInstanceState)
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        val decorView: View = window.decorView
        // LAYOUT_STABLE plus LAYOUT_FULLSCREEN lets content draw under the status bar, with insets
        // kept constant as bars show or hide.
        val uiOptions = (SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        decorView.systemUiVisibility = uiOptions
    }

    fun setStatusBarTranslucent(translucent: Boolean) {
        window.statusBarColor = when (translucent) {
            true -> Color.TRANSPARENT
            else -> getThemeColor(R.attr.axsPrimaryDarkColor)
        }

    }

    /**
     * Does nothing when toolbarGroup is null, since the safe call skips setBackgroundColor.
     */
    fun setToolBarTranslucent(translucent: Boolean) {
        toolbarGroup?.setBackgroundColor(
            when (translucent) {
                true -> Color.TRANSPARENT
                else -> getThemeColor(R.attr.axsPrimaryColor)
            }
        )
    }

}
