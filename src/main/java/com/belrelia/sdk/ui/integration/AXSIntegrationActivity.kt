package com.belrelia.sdk.ui.integration

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.template.BaseActivity
import com.belrelia.sdk.ui.base.utils.setInitialModel
import com.belrelia.sdk.ui.base.utils.ext.applyTheme
import com.belrelia.sdk.ui.base.utils.ext.getThemePixelSize
import com.belrelia.sdk.ui.data.uiPreferences

/**
 * Activity class for integrating AXS UI components into applications.
 *
 * This activity is designed to be used with AXS navigation graphs and provides a structure for integrating
 * AXS UI components such as toolbars and bottom bars. It manages the display of these components based on
 * the specific implementation requirements.
 *
 * @param navGraphId The ID of the AXS navigation graph.
 */
open class AXSIntegrationActivity(
    val navGraphId: Int
) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so that the inflated layout resolves its
        // attributes against the special theme.
        applyTheme(Services.uiPreferences.currentSpecialTheme.id)

        // The nav fragment and toolbar looked up below must exist in this layout, including in any
        // layout returned by an override.
        setContentView(getContentViewRes())

        // The initial model is set before the graph is attached, so it is available when the start
        // destination is created.
        getInitialViewModel()?.let {
            setInitialModel(it)
        }

        // This must run after setContentView, because the nav host fragment is looked up in the
        // inflated view hierarchy.
        findNavController().setGraph(navGraphId)

        this.setSupportActionBar(findViewById(R.id.axsIntegrationToolbar))
    }

    /**
     * Provides the resource ID for the content view layout of the activity.
     *
     * @return The resource ID for the content view layout.
     */
    @LayoutRes
    protected open fun getContentViewRes(): Int {
        return R.layout.axs_integration_activity
    }

    /**
     * Provides the [NavController] for navigating the AXS navigation graph.
     *
     * @return The [NavController] for navigating the AXS navigation graph.
     */
    protected fun findNavController(): NavController {
        // Throws if the layout has no nav host with this ID.
        return findNavController(R.id.axsIntegrationNavFragment)
    }

    override val toolbarSize: Int
        get() = getThemePixelSize(R.attr.actionBarSize)

    override val toolbarGroup: ViewGroup?
        get() = findViewById<FrameLayout>(R.id.axsIntegrationToolbarGroup)

    override val toolbar: Toolbar?
        get() = findViewById(R.id.axsIntegrationToolbar)

    override val toolbarOverlay: FrameLayout?
        get() = findViewById(R.id.axsIntegrationToolbarOverlay)

    // This activity has no bottom bar; the size below is 0 to match.
    override val bottomBar: View?
        get() = null

    override val bottomBarSize: Int
        get() = 0

    /**
     * Provides an initial view model to be provided to the library flows.
     *
     * @return Initial view model.
     */
    protected open fun getInitialViewModel(): ViewModel? {
        return null
    }
}
