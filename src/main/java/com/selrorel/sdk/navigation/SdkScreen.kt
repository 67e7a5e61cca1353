/*
 * Defines every destination the SDK's Cicerone router can open, each as a singleton object that
 * builds a new fragment whenever getFragment is called. The class is sealed, so code that branches
 * on a screen can cover all cases exhaustively. The key property exposes Cicerone's screen key to
 * code that handles screens through ScreenItem.
 */
package com.selrorel.sdk.navigation

import com.selrorel.core.presentation.ScreenItem
import com.selrorel.sdk.screen.authorization.enterotp.EnterOtpFragment
import com.selrorel.sdk.screen.authorization.enterphone.EnterPhoneFragment
import com.selrorel.sdk.screen.authorization.resendotp.ResendOtpFragment
import com.selrorel.sdk.screen.delete_account.DeleteAccountFragment
import com.selrorel.sdk.screen.dialog.AgeLimitFragment
import com.selrorel.sdk.screen.dialog.HowItWorksFragment
import com.selrorel.sdk.screen.dialog.contact_us.ContactUsFragment
import com.selrorel.sdk.screen.events.EventsFilteredByDateFragment
import com.selrorel.sdk.screen.events.EventsFragment
import com.selrorel.sdk.screen.events.filter.EventsSelectDateFragment
import com.selrorel.sdk.screen.menu.MainMenuFragment
import com.selrorel.sdk.screen.onboarding.consentform.ConsentFormFragment
import com.selrorel.sdk.screen.onboarding.consentingparent.ConsentingParentFragment
import com.selrorel.sdk.screen.onboarding.enterbirthday.EnterBirthdayFragment
import com.selrorel.sdk.screen.onboarding.enteremail.EnterEmailFragment
import com.selrorel.sdk.screen.onboarding.entername.EnterNameFragment
import com.selrorel.sdk.screen.selfie.take.OnboardingSelfieTakerFragment
import com.selrorel.sdk.screen.selfie.take.ReplaceSelfieTakerFragment
import com.selrorel.sdk.screen.selfie.upload.OnboardingSelfiePreviewFragment
import com.selrorel.sdk.screen.selfie.upload.ReplaceSelfiePreviewFragment
import com.selrorel.sdk.screen.selfie.welcome.OnboardingSelfieWelcomeFragment
import com.selrorel.sdk.screen.selfie.welcome.ReplaceSelfieWelcomeFragment
import com.selrorel.sdk.screen.welcome.WelcomeFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Extending SupportAppScreen lets router commands carry these objects, and ScreenItem's key
 * requirement is met by the override below.
 */
sealed class SdkScreen : SupportAppScreen(), ScreenItem {
    /**
     * Delegates to the inherited screenKey instead of declaring its own string, so each screen's
     * key comes from whatever SupportAppScreen provides.
     */
    override val key: String
        get() = screenKey

    /**
     * Screens are argument-free objects, so they hold no per-navigation data, and getFragment
     * passes nothing into the fragment it creates.
     */
    object WelcomeScreen : SdkScreen() {
        /**
         * A new fragment is created on each call, so opening the same screen twice yields two
         * independent fragment instances.
         */
        override fun getFragment() = WelcomeFragment()
    }

    object EnterPhoneScreen : SdkScreen() {
        override fun getFragment() = EnterPhoneFragment()
    }

    object EnterOtpScreen : SdkScreen() {
        override fun getFragment() = EnterOtpFragment()
    }

    object ResendOtpScreen : SdkScreen() {
        override fun getFragment() = ResendOtpFragment()
    }

    object EnterNameScreen : SdkScreen() {
        override fun getFragment() = EnterNameFragment()
    }

    object EnterBirthdayScreen : SdkScreen() {
        override fun getFragment() = EnterBirthdayFragment()
    }

    object AgeLimitScreen : SdkScreen() {
        override fun getFragment() = AgeLimitFragment()
    }

    object ConsentingParentScreen : SdkScreen() {
        override fun getFragment() = ConsentingParentFragment()
    }

    object EnterEmailScreen : SdkScreen() {
        override fun getFragment() = EnterEmailFragment()
    }

    /**
     * The onboarding selfie screens and the Replace selfie screens further down open different
     * fragment classes for the welcome, taker and preview steps. Each sequence therefore has its
     * own screen objects and keys.
     */
    object OnboardingSelfieWelcomeScreen : SdkScreen() {
        override fun getFragment() = OnboardingSelfieWelcomeFragment()
    }

    object OnboardingSelfieTakerScreen : SdkScreen() {
        override fun getFragment() = OnboardingSelfieTakerFragment()
    }

    object OnboardingSelfiePreviewAndUploadScreen : SdkScreen() {
        override fun getFragment() = OnboardingSelfiePreviewFragment()
    }

    object ConsentFormScreen : SdkScreen() {
        override fun getFragment() = ConsentFormFragment()
    }

    object EventsScreen : SdkScreen() {
        override fun getFragment() = EventsFragment()
    }

    /**
     * Separate objects from EventsScreen, so the router keeps the date picker and the filtered
     * list as distinct back-stack entries with their own keys.
     */
    object EventsSelectDate : SdkScreen() {
        override fun getFragment() = EventsSelectDateFragment()
    }

    object EventsFilteredByDate : SdkScreen() {
        override fun getFragment() = EventsFilteredByDateFragment()
    }

    object DeleteAccount : SdkScreen() {
        override fun getFragment() = DeleteAccountFragment()
    }

    object MainMenu : SdkScreen() {
        override fun getFragment() = MainMenuFragment()
    }

    object ContactUs : SdkScreen() {
        override fun getFragment() = ContactUsFragment()
    }

    object HowItWorks : SdkScreen() {
        override fun getFragment() = HowItWorksFragment()
    }

    object ReplaceSelfieWelcome : SdkScreen() {
        override fun getFragment() = ReplaceSelfieWelcomeFragment()
    }

    object ReplaceSelfieTakerScreen : SdkScreen() {
        override fun getFragment() = ReplaceSelfieTakerFragment()
    }

    object ReplaceSelfiePreviewAndUploadScreen : SdkScreen() {
        override fun getFragment() = ReplaceSelfiePreviewFragment()
    }
}
