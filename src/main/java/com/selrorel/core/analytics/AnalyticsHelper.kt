/*
 * Forwards each analytics call to every reporter in a list, and keeps timing state so it can
 * report how long screens, registration stages and the app session lasted. For screens,
 * logScreenStart records a start time and an optional media id for each screen, and logScreenEnd
 * reports the elapsed time only when it passes a 50 ms threshold. For registration stages, start,
 * pause, resume and end share two concurrent maps: a pause longer than one second either restarts
 * the timer or discards it, and end reports the duration along with the method stored by
 * setUserIdentity. Subclasses turn presentation screens into analytic screens through
 * getAnalyticScreen, and a null result means the call is skipped. Sign-out and app end first close
 * all open screen timers and clear the registration timing.
 */
package com.selrorel.core.analytics

import android.content.Context
import android.location.Location
import com.selrorel.core.di.ForApplication
import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.db.contact_us.ContactUsCaseCategory
import com.selrorel.core.model.entity.db.fame_event.FameEvent
import com.selrorel.core.model.entity.db.fame_moment.FameMoment
import com.selrorel.core.presentation.ScreenItem
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * The context is only used to build the initial reporter, so every public log method below sends
 * its data through the same reporters list.
 */
abstract class AnalyticsHelper(@ForApplication context: Context) {

    /**
     * Sends a generic event to each reporter in list order; no timing state is read or changed.
     */
    fun logEvent(
        event: AnalyticsEvent) {
        reporters.forEach {
            it.logEvent(event)
        }
    }

    fun logAccountCreated(myAccount: MyAccount, authenticationMethod: AuthenticationMethod) {
        reporters.forEach {
            it.logAccountCreated(myAccount, authenticationMethod)
        }
        logFacebookCompletedRegistrationEvent(authenticationMethod)
    }

    fun logSignIn(myAccount: MyAccount, authenticationMethod: AuthenticationMethod) {
        reporters.forEach {
            it.logSignIn(myAccount, authenticationMethod)
        }
        if (authenticationMethod == AuthenticationMethod.Facebook) {
            logFacebookCompletedRegistrationEvent(authenticationMethod)
        }
    }

    private fun logFacebookCompletedRegistrationEvent(authenticationMethod: AuthenticationMethod) {
        TODO()
    }

    /**
     * Throws IllegalArgumentException when the account has no id; a null email or phone number is
     * sent as the string "unknown".
     */
    fun setUserIdentity(myAccount: MyAccount, authenticationMethod: AuthenticationMethod) {
        if (!myAccount.hasId) {
            throw IllegalArgumentException("My account ID should be present.")
        }
        myAccount.apply {
            setUserIdentity(
                id,
                fullName,
                email ?: "unknown",
                phoneNumber ?: "unknown",
                authenticationMethod
            )
        }
    }

    /**
     * Stores the method so that later logRegistrationStageEnd calls report it; until this runs,
     * Email is used.
     */
    private fun setUserIdentity(userId: Long, username: String, email: String, phoneNumber: String = "unknown", authenticationMethod: AuthenticationMethod) {
        this.authenticationMethod = authenticationMethod
        reporters.forEach {
            it.setUserIdentity(userId, username, email, phoneNumber)
        }
    }

    fun setUserPhone(phoneNumber: String) {
        reporters.forEach {
            it.setUserPhone(phoneNumber)
        }
    }

    /**
     * Screens that getAnalyticScreen maps to null are never timed, so the matching onScreenStop
     * does nothing for them either.
     */
    fun onScreenStart(screen: ScreenItem) {
        getAnalyticScreen(screen)?.let { logScreenStart(it) }
    }

    fun onScreenStop(screen: ScreenItem) {
        getAnalyticScreen(screen)?.let { logScreenEnd(it) }
    }

    /**
     * Open screen timers are reported and registration timers are dropped before reporters see the
     * sign-out.
     */
    fun logSignOut() {
        endCurrentScreenFlows()
        reporters.forEach {
            it.logSignOut()
        }
    }

    fun logShare(fameMoment: FameMoment, shareTarget: ShareTarget, sourceScreen: com.selrorel.core.analytics.AnalyticScreen) {
        reporters.forEach {
            it.logShare(fameMoment, shareTarget, sourceScreen)
        }
    }

    /**
     * Same as the overload above, but also passes the id of an additional frame to each reporter.
     */
    fun logShare(fameMoment: FameMoment, shareTarget: ShareTarget, sourceScreen: com.selrorel.core.analytics.AnalyticScreen, additionalFrameId: Long) {
        reporters.forEach {
            it.logShare(fameMoment, shareTarget, sourceScreen, additionalFrameId)
        }
    }

    fun logLocationRequest(requestResult: LocationRequestResult, location: Location?) {
        reporters.forEach {
            it.logLocationRequest(requestResult, location)
        }
    }

    fun logMediaView(fameMoment: FameMoment, mediaSource: MediaSource) {
        reporters.forEach {
            it.logMediaView(fameMoment, mediaSource)
        }
    }

    fun logMediaView(fameMoment: FameMoment, mediaSource: MediaSource, additionalFrameId: Long) {
        reporters.forEach {
            it.logMediaView(fameMoment, mediaSource, additionalFrameId)
        }
    }

    /**
     * These maps hold the start and latest-pause timestamps for each stage, in epoch milliseconds;
     * a stage has a pause entry only between a pause call and the next start, resume or end.
     */
    private val registrationEventStartMap: MutableMap<RegistrationStage, Long> = ConcurrentHashMap()
    private val registrationEventPausesMap: MutableMap<RegistrationStage, Long> = ConcurrentHashMap()

    /**
     * A pause of at most PAUSE_TIMEOUT_MS keeps the original start, so the pause is counted in the
     * duration. Example: pause at 10000 and start at 10600 gives 600 ms, so the start stays; start
     * at 11500 gives 1500 ms, so the timer restarts at 11500. In both cases the pause entry is
     * cleared.
     */
    fun logRegistrationStageStart(registrationStage: RegistrationStage) {
        val currentTime = System.currentTimeMillis()
        if (registrationEventPausesMap.containsKey(registrationStage)) {
            val pauseTimestamp = registrationEventPausesMap[registrationStage]!!
            if ((currentTime - pauseTimestamp) > PAUSE_TIMEOUT_MS) {
                registrationEventStartMap[registrationStage] = currentTime
            }

            registrationEventPausesMap.remove(registrationStage)
        } else {
            registrationEventStartMap[registrationStage] = currentTime
        }
    }

    /**
     * Unlike start, a pause longer than the timeout removes the start entry, so the following end
     * reports nothing for this stage. A resume with no recorded pause changes nothing.
     */
    fun logRegistrationStageResume(registrationStage: RegistrationStage) {
        val currentTime = System.currentTimeMillis()
        if (registrationEventPausesMap.containsKey(registrationStage)) {
            val pauseTimestamp = registrationEventPausesMap[registrationStage]!!
            if ((currentTime - pauseTimestamp) > PAUSE_TIMEOUT_MS) {
                registrationEventStartMap.remove(registrationStage)
            }

            registrationEventPausesMap.remove(registrationStage)
        }
    }

    /**
     * Each call overwrites the earlier pause time, so only the latest pause counts.
     */
    fun logRegistrationStagePause(registrationStage: RegistrationStage) {
        val currentTime = System.currentTimeMillis()
        registrationEventPausesMap[registrationStage] = currentTime
    }

    /**
     * Nothing is reported when the stage has no start entry, for example after a long pause
     * followed by a resume, or after endCurrentScreenFlows. Both entries are removed before the
     * reporters are called.
     */
    fun logRegistrationStageEnd(registrationStage: RegistrationStage) {
        if (registrationEventStartMap.containsKey(registrationStage)) {
            val currentTime = System.currentTimeMillis()
            val startTime = registrationEventStartMap[registrationStage]!!

            val duration = currentTime - startTime

            registrationEventStartMap.remove(registrationStage)
            registrationEventPausesMap.remove(registrationStage)

            reporters.forEach {
                it.logRegistrationStageTime(registrationStage, authenticationMethod, duration)
            }
        }
    }

    private val screenStartTimeMap: MutableMap<AnalyticScreen, Long> = ConcurrentHashMap()
    private val screenMediaIdMap: MutableMap<AnalyticScreen, Long> = ConcurrentHashMap()

    /**
     * Starting a screen that is already open ends it first, which may report the earlier visit. A
     * null mediaId removes any media id left from that earlier visit, so it is not attached to the
     * new one.
     */
    fun logScreenStart(screen: AnalyticScreen, mediaId: Long? = null) {
        if (screenStartTimeMap.containsKey(screen)) {
            logScreenEnd(screen)
        }

        val currentTime = System.currentTimeMillis()
        screenStartTimeMap[screen] = currentTime
        mediaId?.let {
            screenMediaIdMap[screen] = it
        } ?: screenMediaIdMap.remove(screen)
    }

    /**
     * Visits of SCREEN_TIME_TRESHOLD_MILLIS or less are dropped without being reported; for
     * example, 30 ms is discarded and 51 ms is reported. The entries are removed in both cases, so
     * a second end call does nothing.
     */
    fun logScreenEnd(screen: AnalyticScreen) {
        if (screenStartTimeMap.containsKey(screen)) {
            val startTime = screenStartTimeMap[screen]!!
            val duration = System.currentTimeMillis() - startTime

            if (duration > SCREEN_TIME_TRESHOLD_MILLIS) {
                val mediaId = if (screenMediaIdMap.containsKey(screen)) {
                    screenMediaIdMap[screen]
                } else {
                    null
                }

                reporters.forEach {
                    it.logTimeOnScreen(screen, duration, mediaId)
                }
            }

            screenStartTimeMap.remove(screen)
            screenMediaIdMap.remove(screen)
        }
    }

    /**
     * Zero until logAppStart runs; logAppEnd measures from this value.
     */
    private var appStartTimeMillis: Long = 0

    fun logAppStart() {
        appStartTimeMillis = System.currentTimeMillis()
        reporters.forEach {
            it.logAppStart()
        }
    }

    /**
     * Open screens are ended before the session time is sent, so their durations reach the
     * reporters before each reporter is flushed.
     */
    fun logAppEnd() {
        val duration = System.currentTimeMillis() - appStartTimeMillis
        endCurrentScreenFlows()
        reporters.forEach {
            it.logTimeInApp(duration)
            it.flushData()
        }
    }

    /**
     * logScreenEnd removes entries while the keys are being iterated, which a ConcurrentHashMap
     * allows without throwing. Registration timers are cleared without reporting anything.
     */
    private fun endCurrentScreenFlows() {
        if (screenStartTimeMap.size > 0) {
            screenStartTimeMap.keys.forEach {
                logScreenEnd(it)
            }
        }

        registrationEventStartMap.clear()
        registrationEventPausesMap.clear()
    }

    fun logMediaReceived(fameMoment: FameMoment) {
        reporters.forEach {
            it.logMediaReceived(fameMoment)
        }
    }

    fun logCheckInEvent(event: AnalyticsEvent, fameEvent: FameEvent, sourceScreen: AnalyticScreen) {
        reporters.forEach {
            it.logCheckInEvent(event, fameEvent, sourceScreen)
        }
    }

    fun logSelfieEvent(event: AnalyticsEvent, takerType: SelfieTakerType) {
        reporters.forEach {
            it.logSelfieEvent(event, takerType)
        }
    }

    fun logFriendRequestSent(friendEmail: String) {
        reporters.forEach {
            it.logFriendRequestSent(friendEmail)
        }
    }

    fun logFriendRequestSent(friendEmails: List<String>) {
        reporters.forEach {
            it.logFriendRequestSent(friendEmails)
        }
    }

    /**
     * Nothing is reported when the source screen has no analytic mapping.
     */
    fun logUnknownErrorEvent(sourceScreen: ScreenItem) {
        getAnalyticScreen(sourceScreen)?.let { screen ->
            reporters.forEach {
                it.logUnknownErrorEvent(screen)
            }
        }
    }

    /**
     * Maps a presentation screen to its analytic screen; returning null keeps that screen out of
     * screen timing and error reporting.
     */
    protected abstract fun getAnalyticScreen(screen: ScreenItem): com.selrorel.core.analytics.AnalyticScreen?

    fun logFriendRequestEvent(event: AnalyticsEvent, friendRequestId: Long) {
        reporters.forEach {
            it.logFriendRequestEvent(event, friendRequestId)
        }
    }

    fun logContactUsCreateMessage(caseServerId: Long) {
        reporters.forEach {
            it.logContactUsCreateMessage(caseServerId)
        }
    }

    fun logContactUsSendMessage(caseServerId: Long, messageServerId: Long) {
        reporters.forEach {
            it.logContactUsSendMessage(caseServerId, messageServerId)
        }
    }

    fun logContactUsCreateCase(category: ContactUsCaseCategory, eventId: Long?) {
        reporters.forEach {
            it.logContactUsCreateCase(category, eventId)
        }
    }

    fun logContactUsSendCase(caseServerId: Long, category: ContactUsCaseCategory, eventId: Long?) {
        reporters.forEach {
            it.logContactUsSendCase(caseServerId, category, eventId)
        }
    }

    fun logContactUsChooseEvent(eventId: Long) {
        reporters.forEach {
            it.logContactUsChooseEvent(eventId)
        }
    }

    fun logAppInstalledFromFbAdUrl(appLinkUrl: String) {
        reporters.forEach {
            it.logAppInstalledFromFbAdUrl(appLinkUrl)
        }
    }

    fun logVideoCompressForTwitterSharing(inputFileSize: Double, compressDurationMillis: Long) {
        reporters.forEach {
            it.logVideoCompressForTwitterSharing(inputFileSize, compressDurationMillis)
        }
    }

    fun logConsentFormOnScrollChanged(
        contentHeight: Float,
        webViewHeight: Int,
        maxContentScrollPosition: Double,
        scrollPositionInPixels: Int,
        scrollPositionInPercent: Int
    ) {
        reporters.forEach {
            it.logConsentFormOnScrollChanged(contentHeight, webViewHeight, maxContentScrollPosition, scrollPositionInPixels, scrollPositionInPercent)
        }
    }

    fun logConsentFormOnScrolledToBottom() {
        reporters.forEach {
            it.logConsentFormOnScrolledToBottom()
        }
    }

    fun logConsentFormDisallowedSubmitClicked() {
        reporters.forEach {
            it.logConsentFormDisallowedSubmitClicked()
        }
    }

    /**
     * Read by logRegistrationStageEnd; written only by setUserIdentity.
     */
    private var authenticationMethod: AuthenticationMethod = AuthenticationMethod.Email

    /**
     * Holds the Firebase reporter, built from the application context.
     */
    private val reporters: MutableList<AnalyticReporter> = mutableListOf(FirebaseAnalyticsReporter(context))

    companion object {
        // Screen visits of this length or shorter are not reported.
        private const val SCREEN_TIME_TRESHOLD_MILLIS = 50L
        // A pause longer than this restarts the stage timer on start, or discards it on resume.
        private const val PAUSE_TIMEOUT_MS = 1000L

        // The formatter is built on first access, after LOCALE has been assigned, and produces
        // year-month-day strings using US locale rules.
        @JvmStatic
        val dateFormatter by lazy {
            SimpleDateFormat("yyyy-MM-dd", LOCALE)
        }

        internal val LOCALE: Locale = Locale.US
    }
}
