/*
 * Each view creation starts a load. Every load, successful or not, reschedules the autoupdate
 * runnable, which calls load again after one period. The chain therefore continues while the
 * fragment is resumed and shouldAutoUpdate is true. Pause removes the pending run, resume
 * schedules a fresh one, and onDestroyView clears both subscriptions and callbacks.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.CoroutineNetworkingManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * A fragment that loads one data object of class {@link #getClazz()} from the base URL plus the
 * path of {@link #getLoadingPathObservable()} once its view exists, and again every autoupdate
 * period while {@link #shouldAutoUpdate()}.
 */
public abstract class RxLoadingFragment<T> extends YinzSupportFragment {

    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Main-thread handler that holds the single pending autoupdate run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoupdate = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    protected abstract Class<T> getClazz();

    protected abstract Observable<String> getLoadingPathObservable();

    protected abstract void onDataAvailable(T data);

    protected boolean shouldAutoUpdate() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every onViewCreated, so a view that is created again loads again.
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the chain after a pause; scheduleAutoupdate removes any older pending run
        // first.
        scheduleAutoupdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(autoupdate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing here keeps a late result from reaching views that no longer exist.
        subscriptions.clear();
        handler.removeCallbacks(autoupdate);
    }

    protected void load() {
        subscriptions.add(getLoadingPathObservable()
                .map(path -> {
                    // Full URLs pass through unchanged, and anything else is appended to the base
                    // URL. Example: "/scores" becomes base + "/scores". Any path beginning with
                    // "http", including https ones, is used as is.
                    String url = path.startsWith("http") ? path : BaseConfig.getBaseUrl() + path;
                    Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET,
                            null, null, null, true, false, false);
                    if (!c.successfulResponse()) {
                        throw new IllegalStateException("HTTP " + c.code + " for " + url);
                    }
                    return CoroutineNetworkingManager.parseData(c.data, getClazz());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // isAdded guards delivery after detach. Scheduling still happens, though
                    // isResumed then stops it.
                    if (isAdded()) {
                        onDataAvailable(data);
                    }
                    scheduleAutoupdate();
                }, error -> {
                    DLog.e("RxLoading", "Loading failed: " + error);
                    if (isAdded()) {
                        // Failures deliver null, so subclasses must accept a null argument.
                        onDataAvailable(null);
                    }
                    scheduleAutoupdate();
                }));
    }

    private void scheduleAutoupdate() {
        handler.removeCallbacks(autoupdate);
        // Example: a load that completes after onPause schedules nothing, because isResumed is
        // false. The next onResume starts the chain again.
        if (shouldAutoUpdate() && isResumed() && AutoupdateManager.AUTOUPDATE_PERIOD > 0) {
            handler.postDelayed(autoupdate, AutoupdateManager.getPeriodMillis());
        }
    }
}
