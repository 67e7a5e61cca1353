/*
 * Shows a secure, full-screen account screen with the user's name, photo and mobile ID barcodes,
 * and lets the user cycle through special colour themes. onViewCreated decides whether
 * customization is offered, builds the theme list and calls setupThemedView, which inflates the
 * content layout under the chosen theme and adds it to the root frame. Each tap on the switch
 * button calls setupThemedView again with the next index. When the root then holds two children,
 * the theme is saved and applied, the new content is revealed in a circle from the last touch
 * point, and the old content is removed once the animation ends.
 */
package com.belrelia.sdk.ui.content.account.customize

import android.app.AlertDialog
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.Services
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.ext.applyTheme
import com.belrelia.sdk.ui.base.utils.ext.getChildPosition
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.isAXSApp
import com.belrelia.sdk.ui.base.utils.ext.makeGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.widgets.InsetsFrameLayout
import com.belrelia.sdk.ui.base.utils.widgets.RecyclerViewPagerIndicator
import com.belrelia.sdk.ui.content.other.WebPageViewModel
import com.belrelia.sdk.ui.data.getUiPreferences
import com.belrelia.sdk.ui.data.repositories.SpecialTheme
import com.belrelia.sdk.ui.data.repositories.UiPreferencesRepository
import com.belrelia.sdk.ui.template.AXSBanner
import com.belrelia.sdk.ui.template.AXSFlashUserInfo
import com.belrelia.sdk.ui.template.AXSTipsPopup
import com.belrelia.sdk.ui.template.mobileid.AXSMobileIdView

internal class CustomizeFragment : BaseFragment() {
    /**
     * Resolved lazily, on first access rather than when the fragment is constructed.
     */
    private val model: CustomizeViewModel by lazy { getViewModel(CustomizeViewModel::class, null) }
    private val uiPrefs: UiPreferencesRepository = Services.getUiPreferences()

    /**
     * Assigned in onViewCreated before setupThemedView reads it; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var themes: List<ThemeData>
    private var shouldCustomize = false
    /**
     * Release point in the root frame's coordinates, written on ACTION_UP and used as the centre
     * of the reveal; it stays at 0,0 until the first release.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Most recently inflated content view, replaced on every theme switch.
     */
    private lateinit var content: View

    init {

        configureFragment {
            layout = R.layout.axs_customize_fragment
            botBarVisible = false
            toolbarVisible = false
            translucentStatusBar = true
            translucentToolbar = true
            secure = true
        }
    }

    private data class ThemeData(val theme: SpecialTheme, val label: String)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /**
         * Inside the AXS app, customization depends on support; elsewhere it is offered only when
         * the special theme has not already been customized.
         */
        shouldCustomize = if (context?.isAXSApp() == true)
            model.isCustomizationSupported
        else
            !model.isSpecialThemeCustomized
        if (shouldCustomize) {
            themes = listOf(
                ThemeData(SpecialTheme.Orchid, getString(R.string.axs_customize_theme_orchid)),
                ThemeData(SpecialTheme.Peach, getString(R.string.axs_customize_theme_peach)),
                ThemeData(SpecialTheme.Mojito, getString(R.string.axs_customize_theme_mojito)),
                ThemeData(SpecialTheme.Daffodil, getString(R.string.axs_customize_theme_daffodil))
            )
            // indexOfFirst returns -1 when the current theme is not one of the four, for example
            // Custom or DEFAULT, so the screen falls back to index 0.
            val themeIdx = themes.indexOfFirst { it.theme == model.getCurrentTheme() }
            setupThemedView(if (themeIdx < 0) 0 else themeIdx)
        } else {
            // Single-entry list with an empty label; the switch button and divider are hidden, so
            // the user cannot cycle themes.
            themes = listOf(
                ThemeData(if (model.isSpecialThemeCustomized) SpecialTheme.Custom else SpecialTheme.DEFAULT, "")
            )
            // setupThemedView returns the new content view, so the button is looked up there
            // rather than in the root.
            setupThemedView(0)
                .findViewById<Button>(R.id.axsCustomizeSwitchThemeBtn)
                .makeGone()
            requireView().findViewById<View>(R.id.axsCustomizeToolbarDivider)
                .makeGone()
        }
        requireView().findViewById<ImageView>(R.id.axsCustomizeCloseBtn)
            .setOnClickListener { navigateUp() }
        val label = requireContext().getString(R.string.axs_mobile_id_caption)
        /**
         * run makes the user the receiver, so firstName and lastName come from model.user.
         */
        val name = model.user.run {
            getString(R.string.axs_customize_name_format, firstName, lastName)
        }
        requireView().findViewById<AXSFlashUserInfo>(R.id.axsCustomizeInfo)
            .init(label, name, model.user.image) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.axs_mobile_id_about_title)
                    .setMessage(R.string.axs_mobile_id_about_content)
                    .setPositiveButton(R.string.axs_mobile_id_about_btn_ok) { dialog, _ -> dialog.dismiss() }
                    .show()
            }

        requireView().findViewById<AXSMobileIdView>(R.id.axsCustomizeUserMobileId)
            .init(this)
            .setOnRefreshListener {
                // The indicator is visible only for more than one item; a single barcode hides it.
                requireView().findViewById<RecyclerViewPagerIndicator>(R.id.axsCustomizePagerIndicator)
                    .makeVisibleOrGone(it.itemsCount > 1)
                requireView().findViewById<RecyclerViewPagerIndicator>(R.id.axsCustomizePagerIndicator).flush(true)
            }
            .setOnReloadListener { success ->
                requireView().findViewById<AXSBanner>(R.id.axsCustomizeBanner).apply {
                    // A failed reload shows a warning banner; a successful one hides the banner,
                    // so an earlier error does not linger.
                    if (!success)
                        reset().icon(R.drawable.axs_ic_close)
                            .message(AXSBanner.Type.Warning, R.string.axs_ticket_detail_mobile_id_refresh_error)
                            .show()
                    else
                        hide()
                }
            }
            .onNavigateToWebPage { url ->
                getNavController().navigate(R.id.action_axs_customize_to_web_page, WebPageViewModel(url, "", true))
            }
            .show()

        /**
         * Ties the indicator to the mobile ID pager; each indicator view is activated while its
         * page is active.
         */
        requireView().findViewById<RecyclerViewPagerIndicator>(R.id.axsCustomizePagerIndicator).bind(
            requireView().findViewById<AXSMobileIdView>(R.id.axsCustomizeUserMobileId).barcodesViewPager,
            R.layout.axs_indicator_light
        ) { holder, _, active ->
            holder.isActivated = active
        }
    }

    private fun setupThemedView(themeIndex: Int): View {
        // themeIndex must lie in 0 until themes.size, or the list access throws.
        val themeData = themes[themeIndex]
        val contentId = themes[themeIndex].theme.id
        // Not attached on inflation; it is added to the root below so the reveal can run over the
        // old content.
        content = inflate(
            ContextThemeWrapper(requireContext(), contentId),
            R.layout.axs_customize_content,
            requireView().findViewById(R.id.axsCustomizeRoot),
            false
        )
        content.findViewById<Button>(R.id.axsCustomizeSwitchThemeBtn)
            .let { themeSwitcher ->
                var result: AXSTipsPopup? = null
                // The tip appears at most once, because the flag is stored before showing;
                // otherwise result stays null and close is skipped.
                if (shouldCustomize && !uiPrefs.customizeToolTipShowed) {
                    uiPrefs.customizeToolTipShowed = true
                    result = AXSTipsPopup.show(
                        this@CustomizeFragment,
                        R.layout.axs_customize_tip,
                        themeSwitcher, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    )
                }
                themeSwitcher.text = themeData.label
                // Remember where the button was released so the reveal animation starts there
                themeSwitcher.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        val p = Point()
                        requireView().findViewById<InsetsFrameLayout>(R.id.axsCustomizeRoot).getChildPosition(v, p)
                        // Event coordinates are relative to the button, so its position in the
                        // root is added: a release at (30,10) on a button at (100,500) gives
                        // (130,510).
                        lastTouchX = event.x + p.x
                        lastTouchY = event.y + p.y
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires.
                    false
                }
                themeSwitcher.setOnClickListener {
                    result?.close()
                    // Indices wrap around: with four themes, index 3 becomes (3+1)%4 = 0.
                    setupThemedView((themeIndex + 1) % themes.size)
                }
            }
        requireView().findViewById<InsetsFrameLayout>(R.id.axsCustomizeRoot).apply {
            addView(content)
            requestApplyInsets()
            // True only on a switch. The first call leaves a single child, so the initial theme is
            // neither saved nor animated. Because addView appends, child 0 is the old content.
            if (childCount > 1) {
                val oldContent = getChildAt(0)
                model.saveSelectedTheme(themeData.theme)
                activity?.applyTheme(themeData.theme.id)
                // The reveal grows from radius 0 to the larger of the root's width and height.
                ViewAnimationUtils.createCircularReveal(
                    content,
                    lastTouchX.toInt(), lastTouchY.toInt(),
                    0f, maxOf(requireView().findViewById<InsetsFrameLayout>(R.id.axsCustomizeRoot).width, requireView().findViewById<InsetsFrameLayout>(R.id.axsCustomizeRoot).height).toFloat()
                ).apply {
                    duration = ANIMATION_DURATION
                    start()
                }
                // The old view stays underneath until the reveal ends. A property animation whose
                // start delay equals the reveal duration acts as a timer, and its end action
                // removes the view.
                oldContent.animate().setStartDelay(ANIMATION_DURATION).withEndAction {
                    removeView(oldContent)
                    System.gc()
                }.start()
            }
        }
        return content
    }

    companion object {
        /**
         * Reveal length, also used as the delay before the old content is removed, in
         * milliseconds.
         */
        private const val ANIMATION_DURATION = 800L
    }
}
