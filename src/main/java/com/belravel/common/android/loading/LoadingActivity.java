/*
 * Runs one load per request. onCreate either loads or, when loadRequired is false, populates at
 * once. The request runs on the Rx io scheduler and loadWithNode parses there, then populate or
 * onLoadFailed follows on the main thread. A resume may refresh after the first success, and while
 * resumed an autoupdate runnable refreshes once per period. A title-bar refresh icon and canned
 * raw resources are optional per subclass.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.belravel.common.android.R;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.util.config.Config;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * A menu screen that loads one XML feed: the feed URL is {@link #getLoadingUrl()} (base URL +
 * {@link #getLoadingPath()} + {@link #getLoadingId()}), the parsed document goes to
 * {@link #loadWithNode(Node)} off the main thread, then {@link #populate()} runs on the main thread.
 */
public class LoadingActivity extends YinzMenuActivity {

    private static final String TAG = "Loading";

    /** name of the query parameter that carries the intent extra of the same name, if any */
    protected String groupQueryParamName;

    /**
     * Cleared in onDestroy, which unsubscribes a pending load so its callbacks do not reach a
     * destroyed activity.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    /** the refresh icon of the title bar (when {@link #usesRefreshButton()}) */
    protected View refreshButton;

    /** the layout's view with id spinner_frame (e.g. a frame around a picker), found after populateViews */
    protected View spinnerFrame;

    /** the activity's inflater (set in onCreate) and a row formatter, as list screens use them */
    protected LayoutInflater inflate;
    protected ViewFormatter format = new ViewFormatter();

    /**
     * Guards against overlapping loads; refresh does nothing while this is true.
     */
    private boolean loading = false;
    /**
     * Set on the first success only. It keeps onResume from starting a second request right after
     * the one onCreate began.
     */
    private boolean loadedOnce = false;
    /**
     * Refreshes and then reschedules itself, forming a chain that runs once per period until
     * onPause removes it.
     */
    private final Runnable autoupdate = new Runnable() {
        @Override
        public void run() {
            refresh(false);
            scheduleAutoupdate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate = getLayoutInflater();
        // Looked up only when no view has been assigned yet.
        if (spinnerFrame == null) {
            spinnerFrame = findViewById(R.id.spinner_frame);
        }
        // The icon is added only when a title bar exists and its right slot is empty, so a button
        // already placed there is kept.
        if (usesRefreshButton() && titlebar != null && titlebar.getRightButton() == null) {
            refreshButton = titlebar.setRightIconButton(android.R.drawable.ic_popup_sync, this, 0);
        }
        if (loadRequired()) {
            load();
        } else {
            populate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: on first launch, onCreate starts a load and onResume follows at once.
        // loadedOnce is still false, so no duplicate request is made.
        if (loadedOnce && shouldRefreshOnResume() && loadRequired()) {
            refresh(false);
        }
        scheduleAutoupdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mainHandler.removeCallbacks(autoupdate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    private void scheduleAutoupdate() {
        // Removing first keeps at most one pending autoupdate; a period of zero or less schedules
        // nothing.
        mainHandler.removeCallbacks(autoupdate);
        if (shouldAutoupdate() && AutoupdateManager.AUTOUPDATE_PERIOD > 0) {
            mainHandler.postDelayed(autoupdate, AutoupdateManager.getPeriodMillis());
        }
    }

    /** the league whose content base URL the screen loads (see BaseConfig.getBaseUrl(String)); null for the app's own */
    protected String getOverrideLeagueString() {
        return null;
    }

    /** string resource of the feed path, 0 when the screen builds its URL itself */
    protected int getLoadingPath() {
        return 0;
    }

    /** id appended to the feed path */
    protected String getLoadingId() {
        return "";
    }

    /** raw resource served instead of the feed in canned mode, 0 for none */
    protected int getCannedLoadingId() {
        return 0;
    }

    /** the feed URL */
    protected String getLoadingUrl() {
        int path = getLoadingPath();
        if (path == 0) {
            return null;
        }
        String id = getLoadingId();
        String league = getOverrideLeagueString();
        String url = (league != null ? BaseConfig.getBaseUrl(league) : BaseConfig.getBaseUrl())
                + getString(path) + (id != null ? id : "");
        // The query is added only when a parameter name is set and the intent carries that extra.
        // Example: base "B", path string "/feed/", id "7", and extra group="a b" with name "group"
        // give "B/feed/7?group=a%20b". A URL that already holds "?" gets "&" instead.
        if (!TextUtils.isEmpty(groupQueryParamName) && getIntent() != null
                && getIntent().getStringExtra(groupQueryParamName) != null) {
            url += (url.contains("?") ? "&" : "?") + groupQueryParamName + "="
                    + android.net.Uri.encode(getIntent().getStringExtra(groupQueryParamName));
        }
        return url;
    }

    /** true when the screen needs the feed; otherwise populate() runs at once */
    protected boolean loadRequired() {
        return true;
    }

    /** reads the parsed feed (runs off the main thread) */
    protected void loadWithNode(Node node) {
    }

    /** fills the views with the loaded data (main thread) */
    protected void populate() {
        hideSpinner();
    }

    protected boolean usesRefreshButton() {
        return false;
    }

    protected boolean shouldRefreshOnResume() {
        return false;
    }

    public boolean shouldAutoupdate() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    /** loads the feed again */
    protected void refresh(boolean really) {
        // Calls made while a load is running are dropped, not queued.
        if (!loading) {
            load();
        }
    }

    protected void animateRefreshButton() {
        if (refreshButton != null) {
            // One full turn around the view's centre lasting 800 ms; without a refresh button
            // nothing happens.
            RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(800);
            refreshButton.startAnimation(rotate);
        }
    }

    private void load() {
        final String url = getLoadingUrl();
        final int canned = Config.CANNED ? getCannedLoadingId() : 0;
        // With neither a URL nor a canned resource, populate runs directly so the screen still
        // shows, without data.
        if (url == null && !(Config.CANNED && canned != 0)) {
            DLog.v(TAG, "No loading url for " + getClass().getSimpleName());
            populate();
            return;
        }
        loading = true;
        showSpinner();
        // The callable runs on the io scheduler. A non-success response throws LoadException, so
        // the error branch receives the Connection. A null parse becomes an empty Node.
        subscriptions.add(Observable.fromCallable(() -> {
            Connection connection = Config.CANNED && canned != 0
                    ? ConnectionFactory.openResource(LoadingActivity.this, canned)
                    : ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, false, false);
            if (!connection.successfulResponse()) {
                throw new LoadException(connection);
            }
            Node node = NodeFactory.nodeFromBytes(connection.data);
            if (node == null) {
                node = new Node();
            }
            loadWithNode(node);
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    loading = false;
                    loadedOnce = true;
                    // Nothing is drawn once the activity is finishing, but loading is still
                    // cleared so later refreshes are not blocked.
                    if (!isFinishing()) {
                        populate();
                        hideSpinner();
                    }
                }, error -> {
                    // Any other exception, such as one thrown by loadWithNode, reaches
                    // onLoadFailed with a null connection.
                    loading = false;
                    hideSpinner();
                    DLog.e(TAG, "Loading failed for " + url + ": " + error);
                    if (!isFinishing()) {
                        onLoadFailed(error instanceof LoadException ? ((LoadException) error).connection : null);
                    }
                }));
    }

    /** shows the error of a failed load */
    protected void onLoadFailed(Connection connection) {
        // Without an error title, the failure stays silent apart from the log.
        if (connection != null && connection.errorTitle != null) {
            Popup.popup(this, connection.errorTitle, connection.errorMessage);
        }
    }

    /**
     * Carries the failed Connection through the Rx error channel; its message holds the HTTP code.
     */
    static class LoadException extends Exception {
        final Connection connection;

        LoadException(Connection connection) {
            super("HTTP " + connection.code);
            this.connection = connection;
        }
    }
}
