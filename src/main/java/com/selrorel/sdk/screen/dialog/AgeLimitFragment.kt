/*
 * Shows an age-limit notice whose submit button asks the application state store to log out and
 * then closes the hosting activity.
 */
package com.selrorel.sdk.screen.dialog

import android.view.View
import android.widget.Button

import com.selrorel.sdk.R
import com.selrorel.sdk.feature.ApplicationStateStore
import com.selrorel.sdk.feature.acceptApplicationStateStoreWish
import com.selrorel.sdk.view.base.BaseScreenFragment

class AgeLimitFragment : BaseScreenFragment() {

    override fun getLayoutResourceId(): Int =
            R.layout.fsof_sdk__registration__age_limit_dialog_fragment

    override fun setupUI(view: View) {
        super.setupUI(view)
        requireView().findViewById<Button>(R.id.submitBtn).setOnClickListener {
            acceptApplicationStateStoreWish(ApplicationStateStore.Wish.PerformLogout)
            // With no attached activity, only the logout wish is sent and nothing is finished.
            activity?.finish()
        }
    }
}
