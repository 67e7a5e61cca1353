/*
 * Collects helpers used across the app, plus one piece of shared state: the lateinit locale, which
 * refreshLocaleFromContext must set before anything reads it. Firebase calls are wrapped as RxJava
 * Singles. The device id path reads the cached value from AppData, or derives it from the Firebase
 * installation id and writes it back. The push token path resolves a FirebaseMessaging instance
 * and emits its token. Other helpers hash text, parse URLs, check connectivity, start intents for
 * sharing, stores or links, shift dates by the zone offset, compare bundles deeply and pick a
 * supported locale.
 */
package com.selrorel.core.util

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import com.selrorel.core.Core
import com.selrorel.core.exceptions.ApplicationException
import com.selrorel.core.extensions.isUriSupported
import com.selrorel.core.preferences.AppData
import com.selrorel.core.statics.AppConstants
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Single
import java.io.File
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.net.URL
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import timber.log.Timber

object AppUtils {
    /**
     * Compared against Locale.language, so entries are bare language codes and the region is
     * ignored.
     */
    private val supportedLanguages = listOf("en", "es")
    lateinit var locale: Locale

    /**
     * Returns the id saved in AppData when present. Otherwise it turns the Firebase installation
     * id into a name-based UUID and saves it, so later calls skip Firebase, and the same
     * installation id always yields the same UUID.
     */
    fun getDeviceUniqueId(appData: AppData): Single<String> = if (appData.deviceId != null) {
        Single.just(appData.deviceId)
    } else {
        val firebaseInstallations = FirebaseInstallations.getInstance(Core.firebaseApp)

        getFirebaseInstanceId(firebaseInstallations).map { UUID.nameUUIDFromBytes(it.toByteArray()).toString() }.doOnSuccess { appData.deviceId = it }
    }

    /**
     * Both listeners fire when the task fails. The complete listener reports the error first, and
     * tryOnError lets the second report be dropped instead of reaching RxJavaPlugins as an
     * undeliverable error.
     */
    private fun getFirebaseInstanceId(firebaseInstallations: FirebaseInstallations): Single<String> = Single.create<String> { emitter ->
        firebaseInstallations.id.addOnCompleteListener { task ->
            val result = if (task.isSuccessful) task.result else null
            val exception = task.exception

            if (task.isSuccessful && result != null) {
                emitter.onSuccess(result)
            } else if (exception != null) {
                emitter.onError(exception)
            } else {
                emitter.onError(IllegalStateException("FirebaseInstallations returned success but result is null"))
            }
        }.addOnFailureListener { emitter.tryOnError(it) }
    }

    private fun logFirebaseToken(message: String) {
        logPush("AppUtils::getFirebasePushNotificationToken", message)
    }

    fun getFirebasePushNotificationToken(firebaseApp: FirebaseApp): Single<String> = Single.create { emitter ->
        logFirebaseToken("started")

        // Looks up the FirebaseMessaging component in Core.firebaseApp and falls back to the
        // default app's instance when it is absent; the firebaseApp argument only feeds the log
        // text.
        val firebaseMessaging = Core.firebaseApp.get(FirebaseMessaging::class.java)?.also {
            logFirebaseToken("Found FirebaseMessaging instance in the specified FirebaseApp (options=${firebaseApp.options})")
        } ?: run {
            logFirebaseToken("Not found FirebaseMessaging instance in the specified FirebaseApp (options=${firebaseApp.options}), using default FirebaseMessaging (options=${FirebaseApp.getInstance().options})")
            FirebaseMessaging.getInstance()
        }

        firebaseMessaging.token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                logFirebaseToken("Fetching FCM registration token failed, exception = ${task.exception}")

                Timber.e(task.exception, "Fetching FCM registration token failed")
                // A failed task may carry no exception, so an ApplicationException is used instead
                // to make sure the Single still terminates.
                emitter.onError(task.exception ?: ApplicationException("Fetching FCM registration token failed"))
                return@addOnCompleteListener
            }

            val token = task.result

            logFirebaseToken("Fetching FCM registration token success, token = $token")

            emitter.onSuccess(token)
        }.addOnFailureListener {
            logFirebaseToken("Fetching FCM registration token failed, error = $it")

            Timber.e(it, "Fetching FCM registration token failed")
            emitter.tryOnError(it)
        }
    }

    /**
     * BigInteger(1, ...) reads the 16 digest bytes as a positive number, and it drops leading zero
     * bytes. The width, digest size shl 1 = 32, with zero padding restores them, so a digest
     * starting 0x00 0x0A prints as 000A... rather than A.... Output is upper-case hex, and null
     * comes back only when one of the two caught exceptions occurs.
     */
    fun getMD5Hash(text: String): String? {
        try {
            val bytes = text.toByteArray(Charset.forName("UTF-8"))
            val messageDigest = MessageDigest.getInstance("MD5").digest(bytes)
            val no = BigInteger(1, messageDigest)
            return String.format("%0${messageDigest.size shl 1}X", no)
        } catch (exception: UnsupportedEncodingException) {
            exception.printStackTrace()
        } catch (exception: NoSuchAlgorithmException) {
            exception.printStackTrace()
        }

        return null
    }

    fun getFileExtensionFromUrl(url: String): String? {
        val file = URL(url).path.substringAfterLast('/')

        // Only the last path segment is examined, so the query and directory names are ignored.
        if (!file.contains(".")) return null

        val extension = file.substring(file.lastIndexOf('.') + 1)

        // A name ending in a dot, such as "file.", has nothing after the dot and yields null.
        if (extension.isEmpty()) return null

        return if (extension.contains("?")) extension.substring(0, extension.indexOf('?')) else extension
    }

    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo

        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun shareLogsFile(context: Context, file: File, fileProviderHelper: IFileProviderHelper) {
        // A PackageManager.NameNotFoundException is passed on to the caller, as the annotation
        // declares.
        val uriForFile = fileProviderHelper.getUriForFile(context, file)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/*"
        // Putting the uri in ClipData as well as EXTRA_STREAM lets the read-permission flag cover
        // it for whichever app the user picks.
        shareIntent.clipData = ClipData.newRawUri("", uriForFile)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(shareIntent, "Share Logs with...")
        // NEW_TASK allows the chooser to start from a non-Activity context such as the application
        // context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    @JvmStatic
    fun isEmailValid(email: String): Boolean = email.toUpperCase().matches(AppConstants.EMAIL_VALIDATION_REGEXP.toRegex())

    fun logThread(text: String) {
        Timber.e("$text, main thread: ${Looper.myLooper() == Looper.getMainLooper()}")
    }

    /**
     * Moves the date back by the local zone offset at that instant, in whole minutes, so an offset
     * of +5:30 removes 5 hours and 30 minutes.
     */
    fun removeZoneOffset(dateWithExtraZoneOffset: Date): Date {
        val calendar = GregorianCalendar()
        val timeZone = calendar.timeZone
        // The offset at that instant includes any daylight saving shift of the device's default
        // zone.
        val offset = timeZone.getOffset(dateWithExtraZoneOffset.time)

        val differenceInMinutes = TimeUnit.MINUTES.convert(offset.toLong(), TimeUnit.MILLISECONDS).toInt()

        return GregorianCalendar().apply {
            time = dateWithExtraZoneOffset
            add(Calendar.MINUTE, -differenceInMinutes)
        }.time
    }

    @JvmStatic
    fun openPartnerApp(context: Context, appPackageName: String) {
        val packageManager = context.packageManager
        val launchIntentForPackage = packageManager.getLaunchIntentForPackage(appPackageName)

        if (launchIntentForPackage != null) {
            context.startActivity(launchIntentForPackage)
        } else {
            var uri = Uri.parse("market://details?id=$appPackageName")

            if (!context.isUriSupported(uri)) {
                uri = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            }

            val openPartnerAppIntent = Intent(Intent.ACTION_VIEW, uri)
            openPartnerAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(openPartnerAppIntent)
        }
    }

    @JvmStatic
    fun openLink(context: Context, universalPartnerAppUrl: String) {
        val openLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(universalPartnerAppUrl))

        context.startActivity(openLinkIntent)
    }

    /**
     * Apply with compose(). Each upstream signal is logged at debug level under tag, and items
     * pass through unchanged.
     */
    fun <T> log(tag: String): FlowableTransformer<T, T> = FlowableTransformer { source: Flowable<T> ->
        source
                .doOnNext { Log.d(tag, "onNext") }
                .doOnError { Log.d(tag, String.format("onError: %s", it.toString())) }
                .doOnComplete { Log.d(tag, "doOnComplete") }
                .doOnSubscribe { Log.d(tag, "onSubscribe") }
                .doOnCancel { Log.d(tag, "doOnCancel") }
                .doOnTerminate { Log.d(tag, "onTerminate") }
    }

    @JvmStatic
    fun areBundlesEqual(first: Bundle?, second: Bundle?): Boolean {
        // True when both are null or both are the same instance, since Bundle keeps the default
        // equals.
        if (first == second) {
            return true
        }

        if (first == null || second == null) {
            return false
        }

        // Equal sizes plus every key of first being found in second mean the key sets match, so
        // second needs no separate loop.
        if (first.size() != second.size()) {
            return false
        }

        for (key in first.keySet()) {
            val value1 = first[key]

            if (!second.containsKey(key)) {
                return false
            }

            val value2 = second[key]

            if (value1 === value2) {
                continue
            }

            if (value1 == null || value2 == null) {
                return false
            }

            // Nested bundles are compared recursively, because equals on them would compare only
            // references.
            if (value1 is Bundle && value2 is Bundle) {
                if (!areBundlesEqual(value1, value2)) {
                    return false
                }
                continue
            }

            // Values other than bundles are compared with equals().
            if (value1 == value2) {
                continue
            }

            // For example, an Int 1 and a Long 1 under the same key are not equal, so the bundles
            // differ.
            return false
        }

        return true
    }

    fun getLocaleFromContext(context: Context): Locale {
        // Android N and later expose a locale list, and the first entry is taken; earlier versions
        // have only the single configuration locale.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.resources.configuration.locales[0] else context.resources.configuration.locale

        // A language outside supportedLanguages falls back to Locale.US, so fr_FR becomes en_US,
        // while es_MX is kept as is.
        return if (supportedLanguages.contains(locale.language)) locale else Locale.US
    }

    fun refreshLocaleFromContext(context: Context) {
        // Must run before locale is read, otherwise the lateinit property throws
        // UninitializedPropertyAccessException.
        locale = getLocaleFromContext(context)
    }

    fun logPush(place: String, text: String) {
        // Timber.tag applies only to the next log call on the same thread, so it must come
        // directly before the d call.
        Timber.tag("FCM_PUSH")
        Timber.d("$place | $text")
    }
}
