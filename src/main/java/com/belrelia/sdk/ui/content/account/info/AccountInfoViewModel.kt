/*
 * Backs an account-info screen with the signed-in user's profile, a postal-code form field, a
 * Facebook link state and a save state. The init observers derive the Facebook state from each
 * profile and call inputForm.save(true) after a successful save. Connect, disconnect and save call
 * the repository on the view model's scope and post any returned profile to userAccount.
 */
package com.belrelia.sdk.ui.content.account.info

import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.models.Location
import com.belrelia.sdk.core.models.UserPreference
import com.belrelia.sdk.ui.base.template.BaseViewModel
import com.belrelia.sdk.ui.base.utils.AppLiveData
import com.belrelia.sdk.ui.base.utils.InputForm
import com.belrelia.sdk.ui.base.utils.LoadableLiveData
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLoaded
import com.belrelia.sdk.ui.base.utils.UI
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountInfoViewModel(private val userRepository: UserRepository = AXSSDK.user): BaseViewModel()
{
    /**
     * Needs a non-null repository profile at construction, or this throws.
     */
    val userAccount: AppLiveData<UserPreference> = AppLiveData(userRepository.profile!!)
    val inputForm: InputForm = InputForm()
    /**
     * Starts from the stored postal code, or an empty string when the profile has no location.
     */
    val zipCode = inputForm.register(userAccount.value!!.location?.postalCode ?: "")
    val fbState: AppLiveData<FBState> = AppLiveData(FBState.Disconnected)
    val saveState: LoadableLiveData<Boolean> = LoadableLiveData(false)

    enum class FBState {
        Connected,
        Disconnected,
        Processing,
    }

    init {
        observe(userAccount, this) { preference ->
            fbState.value = preference?.social?.facebook.let {
                if (it?.id != null && it.active) {
                    FBState.Connected
                } else {
                    FBState.Disconnected
                }
            }
        }

        observeLoaded(saveState, this) { success ->
            if (success) {
                inputForm.save(true)
            }
        }
    }

    fun connectFacebook(userId: String) {
        // Stays Processing until a returned profile is posted; if the call yields no data, nothing
        // resets it.
        fbState.value = FBState.Processing
        scope.launch {
            userRepository.connectFacebook(userId).data?.let {
                userAccount.postValue(it)
            }
        }
    }

    fun disconnectFacebook() {
        fbState.value = FBState.Processing
        scope.launch {
            userRepository.disconnectFacebook().data?.let {
                userAccount.postValue(it)
            }
        }
    }

    fun save() {
        inputForm.validate()
        if (inputForm.isValid) {
            inputForm.cache()
            // The repository's profile object is changed in place before the request runs.
            val profile: UserPreference = userRepository.profile!!
            val originalLocation = profile.location
            val original = originalLocation?.postalCode
            // Creates an empty Location when none exists, so the next line can set the postal
            // code.
            profile.location = profile.location ?: Location()
            profile.location!!.postalCode = zipCode.cachedValue
            saveState.load(scope) {
                var success = false
                userRepository.saveUserProfile(profile).data?.let {
                    userAccount.postValue(it)
                    success = true
                }
                if (!success) {
                    // Restore the profile's original location when saving fails
                    withContext(UI) {
                        // With an existing location, the old code goes back on that same object;
                        // with none, the location returns to null.
                        originalLocation?.postalCode = original
                        profile.location = originalLocation
                    }
                }
                // This result becomes saveState's loaded value, which the init observer reads.
                success
            }
        }
    }

    fun logout() {
        userRepository.signOut()
    }
}
