/*
 * Supplies mobile ID screens with the users to show, a QR barcode for each user, and per-user
 * reloads. The user list comes from linked accounts, narrowed by an optional filter, with a single
 * default user as the fallback. setUserFilter and setDefaultUser take effect only on later calls
 * to getBarcodesData.
 */
package com.belrelia.sdk.ui.template.mobileid

import android.graphics.Bitmap
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.barcode.BarcodeRepository
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.utils.BarcodeGenerator
import com.belrelia.sdk.core.utils.covid.CovidUIManager
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.LoadableLiveData

class AXSMobileIdViewModel(
    private val userRepository: UserRepository = AXSSDK.user,
    val covidManager: CovidUIManager = AXSSDK.covid,
    private val barcodeRepository: BarcodeRepository = AXSSDK.barcode,
    private val sdkConfig: AXSSDK.Config = AXSSDK.config
) : BaseViewModel() {

    var isFakeBarcodeEnabled = false
    val updateStatus = LoadableLiveData(Unit)

    private var userFilter: ((List<User>) -> List<User>)? = null
    private var defaultUser: User? = null

    var covidNoticeEnabled: Boolean = true

    fun setUserFilter(filter: ((List<User>) -> List<User>)?) {
        userFilter = filter
    }

    fun setDefaultUser(memberId: Long, mobileId: Long, regionId: String) {
        defaultUser = User().apply {
            this.memberId = memberId
            this.mobileId = mobileId
            this.regionId = regionId
        }
    }

    /**
     * The filter is applied only when one is set. An empty or missing list falls back to the
     * default user, then to an empty list. For example, if a filter drops all 3 linked users, the
     * result is only the default user.
     */
    fun getBarcodesData(): List<User> =
        userRepository.linkedFlashUsers
            ?.let { userFilter?.invoke(it) ?: it }?.takeIf { it.isNotEmpty() }?.toList()
            ?: defaultUser?.let { listOf(it) }
            ?: emptyList()

    /**
     * When covidNoticeEnabled is set, the QR comes from the repository. Otherwise it is generated
     * locally from memberId and mobileId using the short client id.
     */
    fun getBarcode(user: User) = if (covidNoticeEnabled) {
        barcodeRepository.generateMobileIdQR(user).data
    } else {
        BarcodeGenerator { sdkConfig.shortClientId }
            .generateMobileIdQR(user.memberId, user.mobileId)
    }

    fun refresh(data: User) {
        // updateStatus tracks this load, and only the given user's member id is reloaded.
        updateStatus.load(scope) {
            userRepository.reloadFSUsers(listOf(data.memberId)).data
        }
    }

    /**
     * Both conditions must hold, so turning off covidNoticeEnabled hides the agreement whatever
     * the manager says.
     */
    fun shouldShowCovidAgreement(user: User) = covidManager.shouldShowCovidAgreement(user) && covidNoticeEnabled
}
