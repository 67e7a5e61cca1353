/*
 * Holds the about page's data: a region URL read once at construction, and a loadable live value
 * of legal data. That value is fetched on creation and again on each reload call, running in the
 * model's scope.
 */
package com.belrelia.sdk.ui.content.account.about

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.LoadableLiveData

class AccountAboutViewModel(
	private val localesRepository: LocalesRepository = AXSSDK.locales
) : BaseViewModel() {

	val aboutAxsUrl = localesRepository.region.aboutAxsUrl
	val legalData = LoadableLiveData<LocalesRepository.LegalData>(null)

	init {
		reload()
	}

	fun reload() {
		legalData.load(scope) {
			localesRepository.fetchSupportedLocales()
		}
	}

}
