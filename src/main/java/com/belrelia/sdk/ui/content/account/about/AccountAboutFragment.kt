/*
 * Shows an about screen with the installed app's version name and links that each open an in-app
 * web page. The link targets come from the view model: one fixed URL, and legal URLs from data it
 * loads. While that data loads, a progress view, an error group with a reload button, or the
 * content is shown depending on its state. Each click hands a URL and a title resource to
 * openWebPage, which navigates to the web page destination.
 */
package com.belrelia.sdk.ui.content.account.about

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.navController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.content.other.WebPageViewModel
import kotlinx.android.synthetic.main.axs_account_about_fragment.*

class AccountAboutFragment : BaseFragment() {

	// The first access is in onViewCreated.
	private val model: AccountAboutViewModel by lazy { getViewModel(this, AccountAboutViewModel::class, null) }

	init {
		// Set at construction, before any lifecycle callback runs.
		configureFragment {
			layout = R.layout.axs_account_about_fragment
			title = R.string.axs_account_about_title
			homeIcon = R.drawable.axs_ic_toolbar_back
			botBarVisible = false
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The version line is filled only while a context is available; otherwise it keeps its
		// layout value.
		with(context) {
			if (this != null) {
				axsAccountAboutBuildVersion.secondaryText = packageManager.getPackageInfo(
						packageName,
						0
					).versionName
			}
		}
		axsAccountAboutAboutAxs.setOnClickListener { openWebPage(model.aboutAxsUrl, R.string.axs_account_about_about_axs) }
		axsAccountAboutTermsConditions.setOnClickListener { openWebPage(model.legalData.data!!.termsUrl, R.string.axs_account_about_terms_and_conditions_title) }
		axsAccountAboutPrivacyPolicyTitle.setOnClickListener { openWebPage(model.legalData.data!!.privacyUrl, R.string.axs_account_about_privacy_policy_title) }
		axsAccountAboutOptOut.setOnClickListener { openWebPage(model.legalData.data!!.optOutUrl!!, R.string.axs_account_about_opt_out_title) }

		axsLoadableScreenReloadBtn.setOnClickListener { model.reload() }
		// Exactly one of the three groups is visible: progress while loading, the error group once
		// loading ends without data, and the content once it ends with data. The opt-out row is
		// hidden when its URL is null, empty or only spaces.
		model.legalData.observe(this) {
			axsLoadableScreenProgress.makeVisibleOrGone(it.isLoading)
			axsLoadableScreenErrorGroup.makeVisibleOrGone(!it.isLoading && it.data == null)
			axsAccountAboutContentGroup.makeVisibleOrGone(!it.isLoading && it.data != null)
			axsAccountAboutOptOut.makeVisibleOrGone(!it.data?.optOutUrl.isNullOrBlank())
		}
	}

	// The title is resolved to text here and passed with the URL as the navigation argument.
	private fun openWebPage(url: String, @StringRes title: Int) {
		navController.navigate(R.id.action_axs_account_about_to_web_page, WebPageViewModel(url, getString(title), true))
	}
}
