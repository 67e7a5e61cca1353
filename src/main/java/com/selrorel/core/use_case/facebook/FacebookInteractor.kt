/*
 * Wraps the Facebook SDK for sign-in and for sharing a local photo or video.
 * getFacebookSignInToken checks connectivity and starts a read-permission login. It then blocks
 * the subscribing thread on facebookActivityResultLock until the host forwards the login activity
 * result through activityResultReceived. That result passes to the callback manager and on to
 * FacebookLoginCallback, which stores a FacebookLoginResult and wakes the waiter, and the Single
 * then emits a token or an error. Sharing instead registers its callback on the host activity's
 * own callback manager.
 */
package com.selrorel.core.use_case.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.Sharer
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import com.facebook.share.widget.ShareDialog
import com.selrorel.core.di.ForApplication
import com.selrorel.core.exceptions.ApplicationException
import com.selrorel.core.exceptions.NoNetworkException
import com.selrorel.core.ui.IHasFacebookCallbackManager
import com.selrorel.core.util.AppUtils

import io.reactivex.Single

import java.io.File

import javax.inject.Inject

import timber.log.Timber

class FacebookInteractor @Inject constructor(
    @ForApplication private val context: Context
) {
    companion object {
        const val FB_APP_PACKAGE = "com.facebook.katana"
        private const val PUBLIC_PROFILE_PERMISSION = "public_profile"
        private const val EMAIL_PERMISSION = "email"
        private const val SHARE_ACTIONS_PERMISSION = "publish_actions"
    }

    /**
     * Created lazily by whichever of triggerFacebookLoginFlow or activityResultReceived runs
     * first, and registered with LoginManager only then.
     */
    private var facebookLoginCallbackManager: CallbackManager? = null
    private val facebookActivityResultLock = Object()
    /**
     * Set by the login callback and reset before each wait; together with facebookLoginResult it
     * is the hand-off between the callback and the waiting subscriber.
     */
    private var facebookLoginResponseProcessed: Boolean = false
    private var facebookLoginResult: FacebookLoginResult? = null

    inner class SignInCanceledException : RuntimeException()

    /* Facebook - Sharing */
    fun canShowShareDialog(isVideo: Boolean): Boolean =
        if (isVideo) ShareDialog.canShow(ShareVideoContent::class.java)
        else ShareDialog.canShow(SharePhotoContent::class.java)

    /**
     * Only logs the outcome, so shareMoment's caller never learns whether sharing succeeded.
     */
    private val fbCallback = object : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
            Timber.i("FacebookInteractor::shareMoment SUCCESS")
        }

        override fun onCancel() {
            Timber.d("FacebookInteractor::shareMoment SHARING Cancelled")
        }

        override fun onError(error: FacebookException) {
            Timber.e("FacebookInteractor::shareMoment ERROR: ${error.message}")
        }
    }

    /**
     * The activity must implement IHasFacebookCallbackManager or the cast throws
     * ClassCastException; a video is passed as a local URL, a photo as an image URL, both from the
     * same file Uri.
     */
    fun shareMoment(activity: Activity, isVideo: Boolean, file: File) {
        ShareDialog(activity).also {
            it.registerCallback(
                (activity as IHasFacebookCallbackManager).facebookCallbackManager,
                fbCallback
            )
        }.show(
            when {
                isVideo -> ShareVideoContent.Builder()
                    .setVideo(
                        ShareVideo.Builder()
                            .setLocalUrl(Uri.fromFile(file))
                            .build()
                    )
                    .build()
                else -> SharePhotoContent.Builder()
                    .addPhoto(
                        SharePhoto.Builder()
                            .setImageUrl(Uri.fromFile(file))
                            .build()
                    )
                    .build()
            },
            ShareDialog.Mode.AUTOMATIC
        )
    }
    /* Facebook - Sharing */

    /* Facebook - Authentication */
    fun getFacebookSignInToken(fragment: Fragment): Single<AccessToken> =
        if (AppUtils.isOnline(context))
            loginToFacebookAndGetSessionToken(fragment, getSignInPermissions())
                .map {
                    // The user can decline single permissions. For example, granted permissions of
                    // [public_profile] make this throw, and the Single ends in an error instead of
                    // a token.
                    when (!it.permissions.contains(EMAIL_PERMISSION)) {
                        true -> throw UserRejectedFacebookEmailPermissionException()
                        else -> it
                    }
                }
        else Single.error(NoNetworkException())

    /**
     * The body runs on the subscribing thread and waits there. The callback only fires after
     * activityResultReceived runs, so that must happen on another thread or the wait never ends.
     */
    private fun loginToFacebookAndGetSessionToken(fragment: Fragment, permissions: List<String>): Single<AccessToken> =
        Single.create<AccessToken> { subscriber ->
            triggerFacebookLoginFlow(fragment, permissions)

            // Clears any earlier login's outcome so the loop below waits for this one.
            facebookLoginResponseProcessed = false
            facebookLoginResult = null

            synchronized(facebookActivityResultLock) {
                // Rechecking the flag after each wake guards against spurious wakeups; an
                // interrupt is only printed and waiting goes on.
                while (!facebookLoginResponseProcessed) {
                    try {
                        facebookActivityResultLock.wait()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }

            val loginResult = when (val rs = facebookLoginResult) {
                null -> throw IllegalStateException("facebookLoginResult can't be null")
                else -> rs
            }

            when {
                // Cancel is checked first because a canceled result has a null exception, so its
                // isSuccessful is also true.
                loginResult.isLoginCanceled -> subscriber.onError(SignInCanceledException())
                loginResult.isSuccessful -> subscriber.onSuccess(loginResult.facebookToken!!)
                else -> subscriber.onError(loginResult.exception!!)
            }
        }

    private fun triggerFacebookLoginFlow(fragment: Fragment, permissions: List<String>) {
        if (facebookLoginCallbackManager == null)
            createFacebookCallbackManager()

        // getSignInPermissions never includes this permission, so sign-in always takes the
        // read-permission branch.
        if (permissions.contains(SHARE_ACTIONS_PERMISSION))
            LoginManager.getInstance().logInWithPublishPermissions(fragment, permissions)
        else
            LoginManager.getInstance().logInWithReadPermissions(fragment, permissions)
    }

    fun activityResultReceived(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the login request code is handled; any other result is ignored.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            if (facebookLoginCallbackManager == null)
                createFacebookCallbackManager()
            facebookLoginCallbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun createFacebookCallbackManager() {
        facebookLoginCallbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(facebookLoginCallbackManager, FacebookLoginCallback())
    }

    private fun notifyObserverThatFacebookLoginFinished() {
        // The flag is set before taking the lock, and the waiter reads it again under the lock
        // after notifyAll.
        facebookLoginResponseProcessed = true
        synchronized(facebookActivityResultLock) {
            facebookActivityResultLock.notifyAll()
        }
    }

    /**
     * Each outcome stores its result first and then wakes the waiter, so the waiter never reads a
     * stale or null result for this login.
     */
    protected inner class FacebookLoginCallback : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            Timber.d("facebook login success")
            facebookLoginResult = FacebookLoginResult(loginResult.accessToken)
            notifyObserverThatFacebookLoginFinished()
        }

        override fun onCancel() {
            Timber.d("facebook login canceled")
            facebookLoginResult = FacebookLoginResult(facebookLoginCanceled = true)
            notifyObserverThatFacebookLoginFinished()
        }

        override fun onError(exception: FacebookException) {
            Timber.e("facebook login error %s", exception.toString())
            facebookLoginResult = FacebookLoginResult(exception)
            notifyObserverThatFacebookLoginFinished()
        }
    }

    /**
     * Requests public_profile and email; the email entry is what getFacebookSignInToken later
     * checks was granted.
     */
    private fun getSignInPermissions() = ArrayList<String>().apply {
        add(PUBLIC_PROFILE_PERMISSION)
        add(EMAIL_PERMISSION)
    }

    class UserRejectedFacebookEmailPermissionException :
        ApplicationException("User has rejected email permission")
    /* Facebook - Authentication */
}
