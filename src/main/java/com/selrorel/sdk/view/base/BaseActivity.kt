/*
 * Base activity that gives each instance its own Toothpick scope, opened under the application
 * scope in onCreate and closed in onDestroy, with members injected before the platform onCreate
 * runs. It reports the SDK as foreground or background to the application state store from onStart
 * and onStop. It also adds a hidden progress overlay once; showLoading and hideLoading toggle it,
 * and the base fragments reach it through their activity.
 */
package com.selrorel.sdk.view.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.selrorel.core.util.RxActivityResult
import com.selrorel.sdk.R
import com.selrorel.sdk.di.manager.ToothpickManager
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.feature.acceptApplicationStateStoreWish
import toothpick.Scope
import toothpick.Toothpick

abstract class BaseActivity : AppCompatActivity() {

    protected lateinit var scope: Scope
    protected lateinit var activityScope: String
    private var progressView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The name is the class simple name plus the instance hash, e.g. "LoginActivity_1234", so
        // each instance normally gets its own scope; the same name is closed in onDestroy.
        activityScope = javaClass.simpleName + "_" + hashCode()
        if (Toothpick.isScopeOpen(activityScope)) {
            scope = Toothpick.openScope(activityScope)
        } else {
            scope = initToothpickScope()
            installModules(scope)
        }

        // Injection runs before super.onCreate so injected fields are ready for anything the
        // platform triggers there and for subclass code after it.
        Toothpick.inject(this, scope)

        super.onCreate(savedInstanceState)
    }

    protected open fun installModules(scope: Scope) {}

    protected open fun initToothpickScope(): Scope = Toothpick.openScopes(ToothpickManager.applicationScopeName, activityScope)

    protected fun setTransparentStatusAndNavigation() {
        setTheme(R.style.Fsof_Sdk_AppTheme_Fullscreen)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onStart() {
        super.onStart()
        acceptApplicationStateStoreWish(ApplicationStateStore.Wish.SdkInForeground)

        // This runs here rather than in onCreate because subclasses set their content after
        // super.onCreate. The null check keeps one overlay across restarts, and before the first
        // onStart showLoading has nothing to show.
        if (progressView == null) {
            val contentView = findViewById<ViewGroup>(android.R.id.content)
            if (contentView != null) {
                progressView = layoutInflater.inflate(R.layout.fsof_sdk__activity_progress_view, contentView, false)
                progressView?.visibility = View.GONE
                contentView.addView(progressView)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        acceptApplicationStateStoreWish(ApplicationStateStore.Wish.SdkInBackground)
    }

    open fun showLoading() {
        progressView?.visibility = View.VISIBLE
    }

    open fun hideLoading() {
        progressView?.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        Toothpick.closeScope(activityScope)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The delegate sees every result before the superclass passes it on to fragments.
        RxActivityResult.ActivityResultDelegate.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

}
