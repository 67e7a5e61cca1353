/*
 * Declares the analytics calls the app makes, with the domain objects or ids that each report
 * needs. Most methods pair an AnalyticsEvent, AnalyticScreen, MediaSource or similar value with
 * the subject it concerns. The interface fixes only these inputs; how and where they are sent is
 * left to implementations.
 */
package com.selrorel.core.analytics

import android.location.Location

import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.db.contact_us.ContactUsCaseCategory
import com.selrorel.core.model.entity.db.fame_event.FameEvent
import com.selrorel.core.model.entity.db.fame_moment.FameMoment

interface AnalyticReporter {
    /**
     * To flush last batch of data
     */
    fun flushData()
    fun logAppStart()
    fun logSignIn(
        myAccount: MyAccount,
        authenticationMethod: AuthenticationMethod
    )

    fun logSignOut()
    fun logAccountCreated(
        myAccount: MyAccount,
        authenticationMethod: AuthenticationMethod
    )

    fun logRegistrationStageTime(
        registrationStage: RegistrationStage,
        method: AuthenticationMethod,
        durationMillis: Long
    )

    /**
     * Sets who later events belong to. phone may be null, and setUserPhone can change it on its
     * own.
     */
    fun setUserIdentity(userId: Long, username: String, email: String, phone: String?)
    fun setUserPhone(phone: String?)
    fun logEvent(event: AnalyticsEvent)
    /**
     * location is nullable, so a request that yields no location can still be logged with its
     * result.
     */
    fun logLocationRequest(requestResult: LocationRequestResult, location: Location?)
    /**
     * These are variants of logEvent that add context: the selfie taker type, or the check-in's
     * FameEvent and source screen, either of which may be null.
     */
    fun logSelfieEvent(event: AnalyticsEvent, takerType: SelfieTakerType)
    fun logCheckInEvent(event: AnalyticsEvent, fameEvent: FameEvent?, sourceScreen: AnalyticScreen?)
    /**
     * mediaId is nullable, so a screen-time entry need not name a media item.
     */
    fun logTimeOnScreen(analyticScreen: AnalyticScreen, durationMillis: Long, mediaId: Long?)
    fun logTimeInApp(durationMillis: Long)
    fun logMediaReceived(fameMoment: FameMoment)
    fun logMediaView(fameMoment: FameMoment, mediaSource: MediaSource)
    /**
     * Overloads with additionalFrameId carry one more id beside the FameMoment; the shorter forms
     * carry none.
     */
    fun logMediaView(fameMoment: FameMoment, mediaSource: MediaSource, additionalFrameId: Long)
    fun logShare(fameMoment: FameMoment, shareTarget: ShareTarget, sourceScreen: AnalyticScreen)
    fun logShare(
        fameMoment: FameMoment,
        shareTarget: ShareTarget,
        sourceScreen: AnalyticScreen,
        additionalFrameId: Long
    )

    fun logFriendRequestEvent(event: AnalyticsEvent, friendRequestId: Long)
    fun logFriendRequestSent(friendEmail: String)
    /**
     * Takes a list, so several sent requests can be logged in one call.
     */
    fun logFriendRequestSent(friendEmails: List<String>)
    /**
     * eventId is optional here. The calls made after a case exists take its caseServerId, and
     * later the messageServerId.
     */
    fun logContactUsCreateCase(category: ContactUsCaseCategory, eventId: Long?)
    fun logContactUsSendCase(caseServerId: Long, category: ContactUsCaseCategory, eventId: Long?)
    fun logContactUsCreateMessage(caseServerId: Long)
    fun logContactUsSendMessage(caseServerId: Long, messageServerId: Long)
    fun logContactUsChooseEvent(eventId: Long)
    fun logUnknownErrorEvent(sourceScreen: AnalyticScreen)
    fun logAppInstalledFromFbAdUrl(appLinkUrl: String)
    fun logVideoCompressForTwitterSharing(inputFileSize: Double, compressDuration: Long)

    // Consent form
    fun logConsentFormOnScrollChanged(
        contentHeight: Float,
        webViewHeight: Int,
        maxContentScrollPosition: Double,
        scrollPositionInPixels: Int,
        scrollPositionInPercent: Int,
    )
    /**
     * These two take no arguments, unlike the scroll-change call above, which takes both pixel and
     * percent positions.
     */
    fun logConsentFormOnScrolledToBottom()
    fun logConsentFormDisallowedSubmitClicked()
}
