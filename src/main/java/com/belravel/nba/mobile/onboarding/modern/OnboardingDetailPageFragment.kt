/*
 * Renders one onboarding page from a Page handed in through the argument bundle, styled by the
 * Style that ModernOnboardingManager returns for it. The host activity must implement
 * OnboardingPageInteractionListener; onAttach stores it and onCreate, which runs after attach, may
 * already call it with the page's launch actions. onCreateView binds page and style to the layout,
 * loads the HTML description and configures up to three buttons. A button click passes that
 * button's target page id and actions to the host and logs an analytics event. onResume logs a
 * page view.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager
import com.belravel.common.android.onboarding.modern.Orientation
import com.belravel.common.android.onboarding.modern.Page
import com.belravel.common.android.onboarding.modern.Style
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.onboarding.modern.listener.OnboardingPageInteractionListener
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingDetailPageBinding
import com.belravel.nhl.sabres.R

class OnboardingDetailPageFragment : Fragment() {

    private var pageNumber: Int = 0
    /**
     * Read from the arguments in onCreate; the view-building methods below rely on it being set.
     */
    private var page: Page? = null
    /**
     * Looked up once per onCreate from the page, so a null page or an unknown style leaves the
     * view unbound.
     */
    private var style: Style? = null
    private var listener: OnboardingPageInteractionListener? = null

    /**
     * Throws if the host does not implement the listener, so every later listener call can reach
     * the activity until onDetach clears it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnboardingPageInteractionListener) {
            this.listener = context
        } else {
            throw IllegalStateException("Parent Activity must implement OnboardingPageInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page = arguments?.getParcelable(ARG_1)
        style = ModernOnboardingManager.getInstance().getStyleForPage(page)

        // Page actions run as soon as the fragment is created, before any view exists, together
        // with the page to go to next.
        if(page!!.actions != null) {
            listener?.onLaunchActions(page!!.nextPageId, page!!.actions)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        val binding: FragmentOnboardingDetailPageBinding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_onboarding_detail_page,
                container,
                false
            )

        // Both must be present or the layout is inflated with no data, no HTML and default button
        // visibility.
        if (page != null && style != null) {
            binding.page = page
            binding.style = style
            styleContent(binding)
            setupButtons(binding)
        }

        return binding.root
    }

    private fun setupButtons(binding: FragmentOnboardingDetailPageBinding) {

        // A null button list hides the stacked buttons only; the horizontal ones keep their layout
        // visibility.
        if (page!!.buttons == null) {
            binding.buttonOne.visibility = View.GONE
            binding.buttonTwo.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
            return
        }

        // HORIZONTAL picks the side-by-side button views; any other orientation, unset too, picks
        // the stacked ones.
        val button1 =
            if (page?.buttonOrientation != Orientation.HORIZONTAL) {
                binding.buttonOne
            } else if (page?.buttonOrientation == Orientation.HORIZONTAL) {
                binding.buttonOneHorizontal
            } else {
                null
            }

        val button2 =
            if (page?.buttonOrientation != Orientation.HORIZONTAL) {
                binding.buttonTwo
            } else if (page?.buttonOrientation == Orientation.HORIZONTAL) {
                binding.buttonTwoHorizontal
            } else {
                null
            }

        if (page!!.buttons == null) {
            binding.buttonOne.visibility = View.GONE
            button2 ?: throw kotlin.UninitializedPropertyAccessException("button2")
            button2.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
            return
        } else if (page!!.buttons!!.size > 0) {

            button1 ?: throw kotlin.UninitializedPropertyAccessException("button1")
            button1.text = page!!.buttons!![0]?.text
            // The handler reads page at click time and passes the first button's target page and
            // actions to the host before logging the click with the button and page ids.
            button1.setOnClickListener {
                listener?.onButtonClick(
                    page?.buttons?.get(0)?.targetPageId,
                    page?.buttons?.get(0)?.actions
                )
                AnalyticsManager.registerAction(
                    "ONBOARDING_CLICK",
                    page?.buttons?.get(0)?.id,
                    "ONBOARDING",
                    page?.id
                )
            }

            val unselectedStyle =
                ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page?.buttons?.get(0))
            // mutate() gives this button its own drawable state, so the colors set in styleButton
            // do not spread to other views using the same resource. The cast requires both
            // resources to inflate as GradientDrawable.
            val background = ContextCompat.getDrawable(
                button1.context,
                if (unselectedStyle != null && unselectedStyle.buttonType == "BAR") {
                    R.drawable.onboarding_button_background_rectangle
                } else {
                    R.drawable.onboarding_button_background
                }
            )?.mutate() as GradientDrawable

            // With no unselected style, the drawable is never assigned and the button keeps its
            // layout background.
            unselectedStyle?.let { styleButton(button1, background, it) }

            button1.visibility = View.VISIBLE
            button2 ?: throw kotlin.UninitializedPropertyAccessException("button2")
            button2.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE

        }

        // Same setup as the first button, using index 1; it also hides buttonThree, which stays
        // hidden unless a third button follows.
        if (page!!.buttons!!.size > 1) {
            button2 ?: throw kotlin.UninitializedPropertyAccessException("button2")
            button2.visibility = View.VISIBLE
            button2.text = page!!.buttons!![1]?.text

            val unselectedStyle =
                ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page?.buttons?.get(1))
            val background = ContextCompat.getDrawable(
                button2.context,
                if (unselectedStyle != null && unselectedStyle.buttonType == "BAR") {
                    R.drawable.onboarding_button_background_rectangle
                } else {
                    R.drawable.onboarding_button_background
                }
            )?.mutate() as GradientDrawable

            unselectedStyle?.let { styleButton(button2, background, it) }

            button2.setOnClickListener {
                listener?.onButtonClick(
                    page?.buttons?.get(1)?.targetPageId,
                    page?.buttons?.get(1)?.actions
                )
                AnalyticsManager.registerAction(
                    "ONBOARDING_CLICK",
                    page?.buttons?.get(1)?.id,
                    "ONBOARDING",
                    page?.id
                )
            }
            binding.buttonThree.visibility = View.GONE
        }

        // Only the stacked buttonThree exists, so a third button uses it whatever the orientation.
        if (page!!.buttons!!.size > 2) {
            binding.buttonThree.visibility = View.VISIBLE
            binding.buttonThree.text = page!!.buttons!![2]?.text

            val unselectedStyle =
                ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page?.buttons?.get(2))
            val background = ContextCompat.getDrawable(
                binding.buttonThree.context,
                if (unselectedStyle != null && unselectedStyle.buttonType == "BAR") {
                    R.drawable.onboarding_button_background_rectangle
                } else {
                    R.drawable.onboarding_button_background
                }
            )?.mutate() as GradientDrawable

            unselectedStyle?.let { styleButton(binding.buttonThree, background, it) }

            binding.buttonThree.setOnClickListener {
                listener?.onButtonClick(
                    page?.buttons?.get(2)?.targetPageId,
                    page?.buttons?.get(2)?.actions
                )
                AnalyticsManager.registerAction(
                    "ONBOARDING_CLICK",
                    page?.buttons?.get(2)?.id,
                    "ONBOARDING",
                    page?.id
                )
            }
        }
    }

    /**
     * Non-BAR buttons get an 8-pixel margin on every side; the cast requires the button's parent
     * to give it LinearLayout params.
     */
    private fun styleButton(view: TextView, background: GradientDrawable, style: Style) {
        if (style.buttonType != "BAR") {
            val layoutParams: LinearLayout.LayoutParams =
                view.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(8, 8, 8, 8)
            view.layoutParams = layoutParams
        }

        // styles
        var color: Int

        // Each color is parsed on its own, so a missing or unparsable string skips only that
        // property and keeps the drawable's or view's existing value.
        try {
            color = Color.parseColor(style.backgroundColor)
            background.setColor(color)
        } catch (e: Exception) {

        }

        try {
            color = Color.parseColor(style.borderColor)
            // The border width is UiUtils.dpToPixels(3), applied in the border color.
            background.setStroke(UiUtils.dpToPixels(3), color)
        } catch (e: Exception) {

        }

        try {
            color = Color.parseColor(style.textColor)
            view.setTextColor(color)
        } catch (e: Exception) {

        }
        // The background is set last, so it already carries the parsed fill and border.
        view.background = background
        view.invalidate()
    }


    /**
     * Wraps the description in a minimal HTML document whose body CSS uses the style's text color
     * and a font fallback list. The page's HTML is inserted as given, and no base URL is set.
     */
    private fun styleContent(binding: FragmentOnboardingDetailPageBinding) {

        if (!page!!.descriptionHtml.isNullOrEmpty()) {
            val header =
                "<html><head><style type=\"text/css\">body{color: " + style!!.textColor + "; font-family: 'San Francisco', 'Open Sans', 'Helvetica Neue', arial, sans-serif;}</style></head>"

            val html = header + page!!.descriptionHtml + "</html>"
            binding.contentViewHtml
                .loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        }

        // Runs even when there is no HTML, so the empty view never covers the background behind
        // it.
        binding.contentViewHtml.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference. The click handlers and onCreate use safe calls, so they do
        // nothing once it is null.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning to the page counts as another view.
        AnalyticsManager.registerAction("ONBOARDING_VIEW", page?.id, null, null)
    }

    companion object {

        /**
         * The same key is used by newInstance to store the page and by onCreate to read it back.
         */
        private const val ARG_1 = "onboarding page fragment onboarding page argument"
        /**
         * Puts the page in the arguments bundle rather than a field, so onCreate can read it from
         * the arguments again when the fragment is recreated.
         */
        fun newInstance(page: Page): OnboardingDetailPageFragment {
            val fragment = OnboardingDetailPageFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_1, page)
            fragment.arguments = bundle
            return fragment
        }
    }
}
