/*
 * Sends the app's analytics to Firebase Analytics under the AnalyticReporter contract.
 * setUserIdentity caches the account id and sets Firebase user properties. For each event sent
 * through logEvent or logSignIn, the defaultProperties getter builds a fresh Bundle holding that
 * id, and the addValue overloads add any further parameters. The bundle then goes to
 * firebase.logEvent under the event's firebaseCode. Until setUserIdentity has run, the account id
 * is sent as 0.
 */
package com.selrorel.core.analytics

import android.content.Context
import android.location.Location
import android.os.Bundle

import com.selrorel.core.model.entity.db.account.MyAccount
import com.selrorel.core.model.entity.db.contact_us.ContactUsCaseCategory
import com.selrorel.core.model.entity.db.fame_event.FameEvent
import com.selrorel.core.model.entity.db.fame_moment.FameMoment
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Collection is switched on in init, so it is active for every call made after construction.
 */
class FirebaseAnalyticsReporter(context: Context) : AnalyticReporter {
    companion object {
        private const val SIGN_UP_EVENT = "sign_up"
        private const val LOGIN_EVENT = "login"
        private const val VIEW_ITEM_EVENT = "view_item"
        private const val ITEM_ID_PARAMETER = "item_id"
        private const val ITEM_NAME_PARAMETER = "item_name"
        private const val SHARE_EVENT = "share"
        private const val CONTENT_TYPE_PARAMETER = "content_type"
    }

    private val firebase: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    /**
     * Null until setUserIdentity runs; nothing in this class sets it back to null.
     */
    private var AccountId: Long? = null

    override fun flushData() {}

    init {
        firebase.setAnalyticsCollectionEnabled(true)
    }

    /**
     * Built anew on each read, so values added for one event never leak into another. Example:
     * before setUserIdentity the account id parameter is 0L; after setUserIdentity(42, ...) it is
     * 42L.
     */
    private val defaultProperties: Bundle
        get() {
            val bundle = Bundle()
            addValue(bundle, AnalyticsParameter.AccountId, AccountId ?: 0L)
            return bundle
        }

    /**
     * The id goes to Firebase as a decimal string. The phone gets a leading plus, so 15551234567
     * is stored as +15551234567; a null phone stays null, which removes that user property.
     */
    override fun setUserIdentity(userId: Long, username: String, email: String, phone: String?) {
        AccountId = userId
        firebase.setUserId(userId.toString())
        firebase.setUserProperty(AnalyticsParameter.Username.firebaseCode, username)
        firebase.setUserProperty(AnalyticsParameter.Email.firebaseCode, email)
        firebase.setUserProperty(AnalyticsParameter.Phone.firebaseCode, phone?.let { "+" + it })
    }

    /**
     * Unlike setUserIdentity, no plus is prepended here. SetPhone is sent with an empty Bundle, so
     * it carries no account id.
     */
    override fun setUserPhone(phone: String?) {
        firebase.setUserProperty(AnalyticsParameter.Phone.firebaseCode, phone)
        firebase.logEvent(AnalyticsEvent.SetPhone.firebaseCode, Bundle())
    }

    override fun logAccountCreated(myAccount: MyAccount, authenticationMethod: AuthenticationMethod) {

    }

    /**
     * One bundle with the account id and sign-in type is logged twice, under the SignIn code and
     * under the standard login event name.
     */
    override fun logSignIn(myAccount: MyAccount, authenticationMethod: AuthenticationMethod) {
        val props = defaultProperties
        addValue(props, AnalyticsParameter.SignInType, authenticationMethod.firebaseCode)
        logEvent(AnalyticsEvent.SignIn, props)
        firebase.logEvent(LOGIN_EVENT, props)
    }

    override fun logAppStart() {
        logEvent(AnalyticsEvent.AppStarted)
    }

    /**
     * Routes to the private overload with a fresh defaultProperties bundle, so the event carries
     * just the account id.
     */
    override fun logEvent(event: AnalyticsEvent) {
        logEvent(event, defaultProperties)
    }

    /**
     * Each overload keys the value by the parameter's firebaseCode, so putting the same parameter
     * twice keeps the last value.
     */
    private fun addValue(props: Bundle, param: AnalyticsParameter, value: Long) {
        props.putLong(param.firebaseCode, value)
    }

    private fun addValue(props: Bundle, param: AnalyticsParameter, value: String) {
        props.putString(param.firebaseCode, value)
    }

    private fun addValue(props: Bundle, param: AnalyticsParameter, value: Double) {
        props.putDouble(param.firebaseCode, value)
    }

    override fun logTimeOnScreen(screen: AnalyticScreen, durationMillis: Long, mediaId: Long?) {
    }

    override fun logLocationRequest(requestResult: LocationRequestResult, location: Location?) {
    }

    override fun logTimeInApp(durationMillis: Long) {
    }

    override fun logSignOut() {
    }

    override fun logMediaView(fameMoment: FameMoment, mediaSource: MediaSource, additionalFrameId: Long) {
    }

    override fun logMediaView(fameMoment: FameMoment, mediaSource: MediaSource) {
    }

    override fun logShare(fameMoment: FameMoment, shareTarget: ShareTarget, sourceScreen: AnalyticScreen, additionalFrameId: Long) {
    }

    override fun logShare(fameMoment: FameMoment, shareTarget: ShareTarget, sourceScreen: AnalyticScreen) {
    }

    override fun logContactUsChooseEvent(eventId: Long) {
    }

    override fun logContactUsCreateCase(category: ContactUsCaseCategory, eventId: Long?) {
    }

    override fun logContactUsSendCase(caseServerId: Long, category: ContactUsCaseCategory, eventId: Long?) {
    }

    override fun logContactUsCreateMessage(caseServerId: Long) {
    }

    override fun logContactUsSendMessage(caseServerId: Long, messageServerId: Long) {
    }

    override fun logCheckInEvent(event: AnalyticsEvent, fameEvent: FameEvent?, sourceScreen: AnalyticScreen?) {
    }

    override fun logUnknownErrorEvent(sourceScreen: AnalyticScreen) {
    }

    /**
     * Shared path to Firebase for AnalyticsEvent values, reached from the public logEvent and from
     * logSignIn.
     */
    private fun logEvent(event: AnalyticsEvent, props: Bundle) {
        firebase.logEvent(event.firebaseCode, props)
    }

    private fun logShareFirebaseSpecificEvent(fameMoment: FameMoment, additionalFrameId: Long?) {
    }

    override fun logSelfieEvent(event: AnalyticsEvent, takerType: SelfieTakerType) {

    }

    override fun logVideoCompressForTwitterSharing(inputFileSizeMegabytes: Double, compressDurationMillis: Long) {

    }

    override fun logMediaReceived(fameMoment: FameMoment) {
    }

    override fun logFriendRequestSent(friendEmail: String) {
    }

    override fun logFriendRequestSent(friendEmails: List<String>) {
    }

    override fun logFriendRequestEvent(event: AnalyticsEvent, friendRequestId: Long) {
    }

    override fun logConsentFormOnScrollChanged(contentHeight: Float, webViewHeight: Int, maxContentScrollPosition: Double, scrollPositionInPixels: Int, scrollPositionInPercent: Int) {

    }

    override fun logConsentFormOnScrolledToBottom() {

    }

    override fun logConsentFormDisallowedSubmitClicked() {

    }

    override fun logRegistrationStageTime(registrationStage: RegistrationStage, method: AuthenticationMethod, durationMillis: Long) {

    }

    override fun logAppInstalledFromFbAdUrl(appLinkUrl: String) {

    }
}
