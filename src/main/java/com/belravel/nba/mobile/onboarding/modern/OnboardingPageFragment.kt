/*
 * Shows one onboarding Page, handed in through the fragment arguments, with colors, HTML text and
 * up to three buttons. newInstance puts the Page in a Bundle. onCreate reads it back, looks up its
 * Style from ModernOnboardingManager and passes any page actions to the host. onCreateView then
 * binds page and style to the layout, paints the gradient and HTML description, and wires the skip
 * and page buttons. Clicks go to the host activity, which onAttach requires to be an
 * OnboardingPageInteractionListener. Views, skips and clicks are sent to AnalyticsManager.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingPageBinding
import com.belravel.nhl.sabres.R

class OnboardingPageFragment : Fragment() {

  /**
   * Filled only from the arguments in onCreate. Later code dereferences it with !!, so the
   * fragment must be created through newInstance.
   */
  private var page: Page? = null
  private var listener: OnboardingPageInteractionListener? = null
  /**
   * Looked up once per onCreate from the page. When it is null, onCreateView binds nothing.
   */
  private var style: Style? = null
  private var pageNumber: Int = 0

  /**
   * Any host context that is not an OnboardingPageInteractionListener makes attachment fail with
   * IllegalStateException, so later code can rely on a listener until onDetach.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is OnboardingPageInteractionListener) {
      listener = context
    } else {
      throw IllegalStateException("Parent Activity must implement OnboardingPageInteractionListener")
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without arguments, page stays null and the page!! on the next statement throws.
    page = arguments?.getParcelable(ARG_1)
    style = ModernOnboardingManager.getInstance().getStyleForPage(page)

    // Runs on every onCreate, so a recreated fragment hands the same actions and nextPageId to the
    // host again.
    page!!.actions?.let {
      listener?.onLaunchActions(page!!.nextPageId, page!!.actions)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val binding = DataBindingUtil.inflate<FragmentOnboardingPageBinding>(inflater, R.layout.fragment_onboarding_page,
        container, false)

    // If page or style is null, the layout is returned unbound, with its XML defaults.
    page?.let { page ->
      style?.let {
        binding.page = page
        binding.style = it

        // styleGradient takes gradientColor from the page style, and styleContent uses the style's
        // textColor for the HTML body.
        styleGradient(binding.view, it.gradientColor)
        styleContent(binding)

        setupButtons(binding)

        binding.skipButton.setOnClickListener {
          listener?.onSkipClick(page.nextPageId)
          AnalyticsManager.registerAction("ONBOARDING_SKIP", page.id, null, null)
        }
      }
    }

    return binding.root
  }

  private fun setupButtons(binding: FragmentOnboardingPageBinding) {
    if (page!!.buttons == null) {
      binding.buttonOne.visibility = View.GONE
      binding.buttonTwo.visibility = View.GONE
      binding.buttonTwo.visibility = View.GONE
      return
    }

    lateinit var button1: TextView
    lateinit var button2: TextView

    // A horizontal orientation puts the second button in buttonTwoHorizontal. Any other value,
    // including null, uses buttonTwo.
    if (page?.buttonOrientation != Orientation.HORIZONTAL) {
      button1 = binding.buttonOne
      button2 = binding.buttonTwo
    } else if (page?.buttonOrientation == Orientation.HORIZONTAL) {
      button1 = binding.buttonOne
      button2 = binding.buttonTwoHorizontal
    }

    if (page!!.buttons == null) {
      binding.buttonOne.visibility = View.GONE
      button2.visibility = View.GONE
      binding.buttonThree.visibility = View.GONE
    } else {
      // The blocks add up by list size. With two buttons, the first block shows button1 and hides
      // button2 and buttonThree, then the second block shows button2 again. With an empty list, no
      // block runs and the XML visibility stays.
      if (page?.buttons?.size!! > 0) {
        button1.text = page?.buttons?.get(0)?.text

        button1.setOnClickListener {
          // The click handler reads page.buttons again when clicked, not when set up.
          listener?.onButtonClick(page?.buttons?.get(0)?.targetPageId, page?.buttons?.get(0)?.actions)
          AnalyticsManager.registerAction("ONBOARDING_CLICK", page?.buttons?.get(0)?.id, "ONBOARDING", page?.id)
        }

        val manager = ModernOnboardingManager.getInstance()
        var style = manager.getUnselectedStyleForButton(page?.buttons?.get(0))
        // mutate() gives this button its own drawable state, so the colors set below do not spread
        // to other views using the same background resource.
        val defaultDrawable = ContextCompat.getDrawable(button1.context, R.drawable.onboarding_button_background)
        val newDrawable = (defaultDrawable!!.mutate()) as GradientDrawable

        // With no unselected style, the mutated copy is dropped and the button keeps its layout
        // background.
        if (style != null) {
          styleButton(button1, newDrawable, style)
        }

        button1.visibility = View.VISIBLE
        button2.visibility = View.GONE
        binding.buttonThree.visibility = View.GONE
      }

      if (page?.buttons?.size!! > 1) {
        button2.visibility = View.VISIBLE
        button2.text = page?.buttons?.get(1)?.text

        val manager = ModernOnboardingManager.getInstance()
        var style = manager.getUnselectedStyleForButton(page?.buttons?.get(1))
        val defaultDrawable = ContextCompat.getDrawable(button2.context, R.drawable.onboarding_button_background)
        val newDrawable = (defaultDrawable!!.mutate()) as GradientDrawable

        if (style != null) {
          styleButton(button2, newDrawable, style)
        }

        button2.setOnClickListener {
          listener?.onButtonClick(page?.buttons?.get(1)?.targetPageId, page?.buttons?.get(1)?.actions)
          AnalyticsManager.registerAction("ONBOARDING_CLICK", page?.buttons?.get(1)?.id, "ONBOARDING", page?.id)
        }
        binding.buttonThree.visibility = View.GONE
      }

      if (page?.buttons?.size!! > 2) {
        binding.buttonThree.visibility = View.VISIBLE
        binding.buttonThree.text = page?.buttons?.get(2)?.text

        val colorManager = ModernOnboardingManager.getInstance()
        var style = colorManager.getUnselectedStyleForButton(page?.buttons?.get(2))
        val defaultDrawable = ContextCompat.getDrawable(binding.buttonThree.context, R.drawable.onboarding_button_background)
        val newDrawable = (defaultDrawable!!.mutate()) as GradientDrawable

        if (style != null) {
          styleButton(binding.buttonThree, newDrawable, style)
        }

        binding.buttonThree.setOnClickListener {
          listener?.onButtonClick(page?.buttons?.get(2)?.targetPageId, page?.buttons?.get(2)?.actions)
          AnalyticsManager.registerAction("ONBOARDING_CLICK", page?.buttons?.get(2)?.id, "ONBOARDING", page?.id)
        }
      }
    }
  }

  /**
   * Each color is parsed in its own try. A missing or unparseable background, border or text color
   * skips only that part, and the rest still apply.
   */
  private fun styleButton(button: TextView, gradientDrawable: GradientDrawable, style: Style) {
    // background
    try {
      val bgColor = Color.parseColor(style.backgroundColor)
      gradientDrawable.setColor(bgColor)
    } catch (e: java.lang.Exception) {
      //ignore
    }

    // border
    try {
      val borderColor = Color.parseColor(style.borderColor)
      // The border is always 3 dp, turned into pixels before setStroke, which expects pixels.
      val borderWidthDp = 3
      val borderWidth = UiUtils.dpToPixels(borderWidthDp)

      gradientDrawable.setStroke(borderWidth, borderColor)
    } catch (e: java.lang.Exception) {
      //ignore
    }

    // text
    try {
      val textColor = Color.parseColor(style.textColor)
      button.setTextColor(textColor)
    } catch (e: java.lang.Exception) {
      //ignore
    }

    // Set even when every parse failed, which gives the button the plain resource shape.
    button.background = gradientDrawable
    button.invalidate()
  }

  private fun styleContent(binding: FragmentOnboardingPageBinding) {
    if (!page!!.descriptionHtml.isNullOrEmpty()) {
      // The description is wrapped in a head whose CSS sets the body text color from the style, so
      // the HTML matches the page colors.
      val htmlCustomStyle = "<html><head><style type=\"text/css\">body{color: " + style!!.textColor + "; font-family: 'San Francisco', 'Open Sans', 'Helvetica Neue', arial, sans-serif;}</style></head>" +
          page!!.descriptionHtml + "</html>"

      val data = htmlCustomStyle.toByteArray()
      // Base64 with the "base64" encoding argument stops characters such as '#' in the color from
      // being read as URL syntax by loadData. Kotlin's toByteArray encodes UTF-8, which matches
      // the declared charset.
      val encodedHtml = Base64.encodeToString(data, Base64.DEFAULT)
      binding.contentViewHtml.loadData(encodedHtml, "text/html; charset=UTF-8", "base64")
    }

    // Applied whether or not HTML was loaded.
    binding.contentViewHtml.setBackgroundColor(Color.TRANSPARENT)
  }

  private fun styleGradient(view: View, color: String) {
    try {
      // The parsed color sits at the bottom and fades to transparent at the top. An invalid color
      // throws here and leaves the view background unchanged.
      val gradColors = intArrayOf(Color.parseColor(color), Color.TRANSPARENT)

      val drawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradColors)
      view.background = drawable
    } catch (e: Exception) {
      //ignore
    }
  }

  override fun onDetach() {
    super.onDetach()
    // After detach, the ?. calls in the click handlers and onCreate send nothing to the old host.
    listener = null
  }

  companion object {
    private const val ARG_1 = "onboarding page fragment onboarding page argument"

    /**
     * Stores the page as a Parcelable under ARG_1, the key onCreate reads back.
     */
    fun newInstance(page: Page): OnboardingPageFragment {
      val fragment = OnboardingPageFragment()
      val args = Bundle()
      args.putParcelable(ARG_1, page)
      fragment.arguments = args
      return fragment
    }
  }

  override fun onResume() {
    super.onResume()

    // Sent on every resume, so coming back to a page logs another view.
    AnalyticsManager.registerAction("ONBOARDING_VIEW", page?.id, null, null)
  }
}
