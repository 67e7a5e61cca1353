/*
 * Shows one onboarding page: it reads a Page from the fragment arguments, looks up its Style
 * through ModernOnboardingManager, binds both to a data-binding layout, fills a WebView from
 * either a remote URL or inline HTML, and sets up to three buttons. Button clicks and page-level
 * actions go to the hosting activity, which must implement OnboardingPageInteractionListener, and
 * page views and clicks are logged through AnalyticsManager. Order matters: onAttach sets the
 * listener before onCreate fires launch actions, and onCreate reads page and style before
 * onCreateView uses them.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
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
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.mobile.onboarding.modern.listener.OnboardingPageInteractionListener
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingHtmlPageBinding
import com.belravel.nhl.sabres.R

class OnboardingHTMLPageFragment : Fragment() {

    /**
     * Stays null until onCreate reads it from the arguments; every later method depends on it
     * being set there.
     */
    private var page: Page? = null
    private var style: Style? = null

    /**
     * Held only between onAttach and onDetach, so calls made through it outside that window do
     * nothing.
     */
    private var listener: OnboardingPageInteractionListener? = null
    private var pageNumber: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing at attach time makes a host without the interface show up at once, not later at
        // the first click.
        if (context is OnboardingPageInteractionListener) {
            listener = context
        } else {
            throw IllegalStateException("Parent Activity must implement OnboardingPageInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        page = arguments?.getParcelable(ARG_1)
        // The style lookup takes the page, so the page has to be read first.
        style = ModernOnboardingManager.getInstance().getStyleForPage(page)

        // Runs on every onCreate, so a recreated fragment launches the page's actions again; the
        // listener is already set because onAttach comes first.
        if (page!!.actions != null) {
            listener?.onLaunchActions(page!!.nextPageId, page!!.actions)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val binding = DataBindingUtil.inflate<FragmentOnboardingHtmlPageBinding>(inflater,
                R.layout.fragment_onboarding_html_page,
                container,
                false)

        // Local vals let Kotlin smart-cast the mutable properties to non-null inside the if block.
        val page = page
        val style = style

        // If either one is missing, the plain inflated layout is returned with no content and no
        // button setup.
        if (page != null && style != null) {
            binding.page = page
            binding.style = style

            this.styleContent(binding)
            this.setupButtons(binding)
        }

        return binding.root
    }

    /**
     * Maps button entries 0, 1 and 2 to views; with two entries, the first two views are shown and
     * buttonThree is hidden, and any entries past index 2 are ignored.
     */
    private fun setupButtons(binding: FragmentOnboardingHtmlPageBinding) {

        if (this.page!!.buttons == null) {
            binding.buttonOne.visibility = View.GONE
            binding.buttonTwo.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
            return
        }

        lateinit var button1: TextView
        lateinit var button2: TextView

        // Any orientation other than HORIZONTAL, null included, uses the vertical pair; the third
        // button is always buttonThree.
        if (this.page?.buttonOrientation != Orientation.HORIZONTAL) {
            button1 = binding.buttonOne
            button2 = binding.buttonTwo
        } else if (this.page?.buttonOrientation == Orientation.HORIZONTAL) {
            button1 = binding.buttonOneHorizontal
            button2 = binding.buttonTwoHorizontal
        }

        if (this.page!!.buttons == null) {
            binding.buttonOne.visibility = View.GONE
            button2.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
            return
        }

        // An empty list skips all three blocks, so each button keeps the visibility set in the
        // layout.
        if (this.page!!.buttons?.size!! > 0) {
            button1.text = this.page!!.buttons?.get(0)?.text
            // The click handler reads page again when it runs, not when it is created, and reports
            // the button's target page and actions, then its id for analytics.
            button1.setOnClickListener({
                listener?.onButtonClick(this.page?.buttons?.get(0)?.targetPageId,
                        this.page?.buttons?.get(0)?.actions)
                AnalyticsManager.registerAction("ONBOARDING_CLICK",
                        this.page?.buttons?.get(0)?.id,
                        "ONBOARDING",
                        this.page?.id)
            })

            val buttonStyle = ModernOnboardingManager.getInstance()
                    .getUnselectedStyleForButton(this.page!!.buttons?.get(0))

            val baseDrawable: Int
            // BAR buttons get the rectangular background; any other type, or no style at all, gets
            // the default one.
            if (buttonStyle != null && buttonStyle.buttonType == "BAR") {
                baseDrawable = R.drawable.onboarding_button_background_rectangle
            } else {
                baseDrawable = R.drawable.onboarding_button_background
            }

            // mutate() gives this button its own drawable state, so setting its colour does not
            // change other views built from the same resource.
            val background = ContextCompat.getDrawable(button1.context, baseDrawable)
                    ?.mutate() as GradientDrawable

            if (buttonStyle != null) {
                styleButton(button1, background, buttonStyle)
            }

            button1.visibility = View.VISIBLE
            // Later views are hidden here first; the blocks below show them again when the list is
            // long enough.
            button2.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
        }

        if (this.page!!.buttons?.size!! > 1) {
            button2.visibility = View.VISIBLE
            button2.text = this.page!!.buttons?.get(1)?.text

            val buttonStyle = ModernOnboardingManager.getInstance()
                    .getUnselectedStyleForButton(this.page!!.buttons?.get(1))

            val baseDrawable: Int
            if (buttonStyle != null && buttonStyle.buttonType == "BAR") {
                baseDrawable = R.drawable.onboarding_button_background_rectangle
            } else {
                baseDrawable = R.drawable.onboarding_button_background
            }

            val background = ContextCompat.getDrawable(button2.context, baseDrawable)
                    ?.mutate() as GradientDrawable

            if (buttonStyle != null) {
                styleButton(button2, background, buttonStyle)
            }

            button2.setOnClickListener({
                listener?.onButtonClick(this.page?.buttons?.get(1)?.targetPageId,
                        this.page?.buttons?.get(1)?.actions)
                AnalyticsManager.registerAction("ONBOARDING_CLICK",
                        this.page?.buttons?.get(1)?.id,
                        "ONBOARDING",
                        this.page?.id)
            })
            // Hidden when there are exactly two entries; the next block shows it again if a third
            // exists.
            binding.buttonThree.visibility = View.GONE
        }


        if (this.page!!.buttons?.size!! > 2) {
            binding.buttonThree.visibility = View.VISIBLE
            binding.buttonThree.text = this.page!!.buttons?.get(2)?.text

            val buttonStyle = ModernOnboardingManager.getInstance()
                    .getUnselectedStyleForButton(this.page!!.buttons?.get(2))

            val baseDrawable: Int
            if (buttonStyle != null && buttonStyle.buttonType == "BAR") {
                baseDrawable = R.drawable.onboarding_button_background_rectangle
            } else {
                baseDrawable = R.drawable.onboarding_button_background
            }

            val background = ContextCompat.getDrawable(binding.buttonThree.context, baseDrawable)
                    ?.mutate() as GradientDrawable

            if (buttonStyle != null) {
                styleButton(binding.buttonThree, background, buttonStyle)
            }

            binding.buttonThree.setOnClickListener({
                listener?.onButtonClick(this.page?.buttons?.get(2)?.targetPageId,
                        this.page?.buttons?.get(2)?.actions)
                AnalyticsManager.registerAction("ONBOARDING_CLICK",
                        this.page?.buttons?.get(2)?.id,
                        "ONBOARDING",
                        this.page?.id)
            })
        }
    }

    /**
     * Each colour is parsed on its own, so a null or malformed value throws, is caught, and leaves
     * only that property as it was; the 3 dp border width is converted to pixels.
     */
    private fun styleButton(button: TextView, background: GradientDrawable, style: Style) {

        // Only non-BAR buttons get a margin of 8 on each side; the cast expects the button's
        // parent to be a LinearLayout.
        if (style.buttonType != "BAR") {
            var params = button.layoutParams as LinearLayout.LayoutParams
            params.setMargins(8, 8, 8, 8)
            button.layoutParams = params
        }

        try {
            background.setColor(Color.parseColor(style.backgroundColor))
        } catch (e: Exception) {

        }

        try {
            val borderColor = Color.parseColor(style.borderColor)
            background.setStroke(UiUtils.dpToPixels(3), borderColor)
        } catch (e: Exception) {

        }

        try {
            button.setTextColor(Color.parseColor(style.textColor))
        } catch (e: Exception) {

        }

        // The background is assigned after all changes, so the button always shows the finished
        // drawable.
        button.background = background
        button.invalidate()
    }


    /**
     * A non-empty descriptionUrl wins over descriptionHtml; the WebView background is made
     * transparent in every case, even when neither is set.
     */
    private fun styleContent(binding: FragmentOnboardingHtmlPageBinding) {
        // first check if a webviewurl defined
        if (!page!!.descriptionUrl.isNullOrEmpty()) {

            val settings = binding.contentViewHtml.settings
            // Remote WebView debugging is turned on only when the app is built with the debuggable
            // flag.
            if ((binding.contentViewHtml.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);

            settings.setSupportMultipleWindows(true)

            // The WebChromeClient is set alongside multiple-window support so that window and
            // JavaScript dialog requests have a handler.
            binding.contentViewHtml.webChromeClient = WebChromeClient()

            binding.contentViewHtml.webViewClient = object : WebViewClient() {
                // Links are routed three ways: YC links are resolved inside the app, links to a
                // host other than descriptionUrl's open in an external app, and same-host links
                // load in this WebView.
                override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                    DLog.v("Onboarding Webview callback shouldOverride for url: $url")

                    url?.let {
                        if (it.isNotEmpty()) {
                            val ycUrl = YCUrl(it)
                            // With no activity, as after detach, a YC link is not resolved here
                            // and goes on to the host check below.
                            if (ycUrl.isYCLink && this@OnboardingHTMLPageFragment.activity != null) {
                                YCUrlResolver.get().resolveUrl(ycUrl, this@OnboardingHTMLPageFragment.activity)
                                return true
                            }
                        }
                    }

                    if (!url.isNullOrEmpty() && Uri.parse(url).host != Uri.parse(page!!.descriptionUrl).host) {
                        try {
                            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: ActivityNotFoundException) {
                        }
                        return true
                    }

                    // Returning false lets the WebView load the same-host page itself.
                    return false
                }
            }

            // Pages can reach this object from JavaScript under the name given on the next line.
            val owi = OnboardingWebInterface(requireActivity(), binding.contentViewHtml)
            binding.contentViewHtml.addJavascriptInterface(owi, "YinzNativeApplication")

            binding.contentViewHtml.loadUrl(page!!.descriptionUrl)

        } else if (!page!!.descriptionHtml.isNullOrEmpty()) {


            // Wraps the HTML fragment in a head that sets the body text colour from the page style
            // and a fallback font list, so plain text matches the native styling.
            val styleTag = "<html><head><style type=\"text/css\">body{color: " + this.style!!.textColor +
                    "; font-family: 'San Francisco', 'Open Sans', 'Helvetica Neue', arial, sans-serif;}</style></head>"

            val html = styleTag + page!!.descriptionHtml + "</html>"
            // With a null base URL, the content has no origin, so relative links and resources in
            // the fragment have nothing to resolve against.
            binding.contentViewHtml.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        }

        binding.contentViewHtml.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference keeps a detached fragment from calling into the activity it has
        // left.
        listener = null
    }

    companion object {
        private const val ARG_1 = "onboarding page fragment onboarding page argument"

        /**
         * Stores the page in the arguments bundle, which Android keeps across fragment recreation,
         * so onCreate can read it again.
         */
        fun newInstance(page: Page): OnboardingHTMLPageFragment {
            val args = Bundle()
            args.putParcelable(ARG_1, page)
            val fragment = OnboardingHTMLPageFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Logged on every resume, so coming back to the same page records another view.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsManager.registerAction("ONBOARDING_VIEW",
                page?.id,
                null,
                null)
    }
}
