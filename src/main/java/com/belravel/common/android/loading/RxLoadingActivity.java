/*
 * Starts one load in onCreate and can be reloaded by calling load; the spinner shows until the
 * request ends either way. Each URL the subclass observable emits is fetched on the io scheduler,
 * parsed into getClazz, and delivered on the main thread. Failures are only logged, so
 * onDataAvailable is never called on error.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;
import android.view.View;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.CoroutineNetworkingManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * A menu screen that loads one data object of class {@link #getClazz()} from the URL that
 * {@link #getFullUrlObservable()} gives (XML through the class's Node constructor, or JSON), then
 * hands it to {@link #onDataAvailable(Object)} on the main thread.
 */
public abstract class RxLoadingActivity<T> extends YinzMenuActivity {

    /**
     * Cleared in onDestroy so a request in flight does not deliver to a destroyed activity.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    protected abstract Observable<String> getFullUrlObservable();

    protected abstract Class getClazz();

    protected abstract void onDataAvailable(T data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    /** loads (again) */
    @SuppressWarnings("unchecked")
    protected void load() {
        showSpinner();
        subscriptions.add(getFullUrlObservable()
                .map(url -> {
                    Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET,
                            null, null, null, true, false, false);
                    // A non-success response throws and routes to the error branch. That branch
                    // hides the spinner and logs, leaving the screen as it was.
                    if (!c.successfulResponse()) {
                        throw new IllegalStateException("HTTP " + c.code + " for " + url);
                    }
                    // getClazz returns a raw Class, so the parsed object is cast to T unchecked;
                    // getClazz must name T's class.
                    return (T) CoroutineNetworkingManager.parseData(c.data, (Class<Object>) getClazz());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    hideSpinner();
                    // Data that arrives while the activity is finishing is dropped.
                    if (!isFinishing()) {
                        onDataAvailable(data);
                    }
                }, error -> {
                    hideSpinner();
                    DLog.e("RxLoading", "Loading failed: " + error);
                }));
    }

    /** findViewById on the whole window (title bar included) */
    public View superFindViewById(int id) {
        return getWindow().getDecorView().findViewById(id);
    }
}
