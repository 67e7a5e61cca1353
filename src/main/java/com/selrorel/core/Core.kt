/*
 * Holds process-wide settings that init fills once: environment variables, the FirebaseApp and a
 * sharing flag, plus logging switches. init also installs a global RxJava error handler. The
 * lateinit properties throw if read before init has finished.
 */
package com.selrorel.core

import com.selrorel.core.statics.ApiKeysProvider
import com.selrorel.core.statics.BackendEnvironment
import com.selrorel.core.statics.BuildType
import com.selrorel.core.statics.EnvironmentVariables
import com.selrorel.core.statics.HostProvider
import com.selrorel.core.util.DebugTree
import com.google.firebase.FirebaseApp

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

import timber.log.Timber

object Core {
    lateinit var environmentVariables: EnvironmentVariables
        private set

    lateinit var firebaseApp: FirebaseApp
        private set

    var disableFacebookSharing: Boolean = false
        private set

    var remotePhoneNumberForLoggingEnabled: String? = null

    var remoteLoggingEnabled: Boolean = false
        set(value) {
            field = value
            if (value) Timber.plant(DebugTree())
        }

    private var initialized = false

    fun init(
        buildType: BuildType,
        backendEnvironment: BackendEnvironment,
        webServices: BackendEnvironment.DevWebServices,
        hostProvider: HostProvider,
        apiKeysProvider: ApiKeysProvider,
        firebaseApp: FirebaseApp,
        disableFacebookSharing: Boolean = false
    ) {
        // Checked first, so a second call fails before anything is overwritten. initialized is set
        // only at the end, so a call that throws below leaves Core uninitialized.
        if (initialized) throw IllegalStateException("Core is already initialized!")
        // The Fsof environment is accepted only when FsofApplication appears on the current call
        // stack.
        if (backendEnvironment == BackendEnvironment.Fsof && !isCallFromFsofApp()) {
            throw IllegalArgumentException("Core.init should not be called directly")
        }
        environmentVariables = EnvironmentVariables(
            buildType = buildType,
            backendEnvironment = backendEnvironment,
            webServices = webServices,
            hostProvider = hostProvider,
            apiKeysProvider = apiKeysProvider
        )
        Core.firebaseApp = firebaseApp
        Core.disableFacebookSharing = disableFacebookSharing
        initErrorHandler()
        initialized = true
    }

    private fun isCallFromFsofApp(): Boolean {
        // Throws and catches an exception only to read the current thread's stack trace, then
        // searches it for any frame of that exact class name.
        runCatching { throw Exception() }
            .exceptionOrNull()
            ?.let {
                val callerClass = it.stackTrace.find { element ->
                    element.className == "com.selrorel.application.FsofApplication"
                }
                return callerClass != null
            } ?: return false
    }

    private fun initErrorHandler() {
        // UndeliverableException is only logged, with its cause when there is one. Any other
        // throwable is rethrown from the handler.
        RxJavaPlugins.setErrorHandler { throwable ->
            when (throwable) {
                is UndeliverableException -> {
                    Timber.e(throwable.cause ?: throwable, "Undeliverable exception received, not sure what to do")
                }
                else -> throw throwable
            }
        }
    }
}
