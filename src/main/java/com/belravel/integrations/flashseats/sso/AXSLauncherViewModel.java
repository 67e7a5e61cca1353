/*
 * Reports whether the AXS SDK user is authorized as LiveData, reading the SDK state on the first
 * call to isUserAuthorized and handing back the same holder afterward.
 */
package com.belravel.integrations.flashseats.sso;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belrelia.sdk.core.AXSSDK;
import com.belravel.common.android.util.DLog;

public class AXSLauncherViewModel extends ViewModel {
    private String TAG = AXSLauncherViewModel.class.getSimpleName();
    private MutableLiveData<Boolean> authorized;

    public LiveData<Boolean> isUserAuthorized() {
        DLog.v(TAG, "Check authorized value");
        // The status is captured only on first access; later calls return this same holder without
        // querying the SDK again.
        if (authorized == null) {
            authorized = new MutableLiveData<Boolean>();
            // setValue sets the value at once on the calling thread.
            authorized.setValue(AXSSDK.getUser().isAuthorized());
        }
        return authorized;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "on cleared called");

    }
}
