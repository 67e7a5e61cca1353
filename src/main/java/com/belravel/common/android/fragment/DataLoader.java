/*
 * Each loader tracks its own loading and loaded flags and reports to its fragment in a fixed
 * order. First comes loadBegan, before the worker thread starts. Then a parse callback runs on
 * that thread. Finally, on the main thread, populate runs only on success and loadEnded always
 * runs. Subclasses choose the URL by overriding getLoadingPath or getLoadingUrl, and may serve a
 * raw resource instead in canned mode.
 */
package com.belravel.common.android.fragment;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.nio.charset.StandardCharsets;

/**
 * Loads one feed of a {@link LoadingFragment}: off the main thread it fetches
 * {@link #getLoadingUrl()} and hands the body to the fragment (loadWithJSON or loadWithNode),
 * then calls the fragment's populate(loaderType) on the main thread.
 */
public abstract class DataLoader {

    protected final int loaderType;
    protected final LoadingFragment fragment;
    protected final boolean json;
    /**
     * Volatile because it is set on the calling thread and cleared inside the runnable posted to
     * the main thread. While true, it blocks overlapping loads.
     */
    private volatile boolean loading = false;
    /**
     * Sticky: it stays true after the first successful load, so later dispatchLoad(false) calls do
     * nothing.
     */
    private boolean loaded = false;

    /**
     * @param loaderType id passed back to the fragment's callbacks
     * @param json true for a JSON feed, false for XML
     */
    public DataLoader(int loaderType, LoadingFragment fragment, boolean json) {
        this.loaderType = loaderType;
        this.fragment = fragment;
        this.json = json;
    }

    /** string resource of the feed path (used when getLoadingUrl is not overridden) */
    protected int getLoadingPath() {
        return 0;
    }

    protected String getLoadingUrl() {
        int path = getLoadingPath();
        // A zero path means no URL, and load then returns early unless canned mode applies.
        // Example: base "B" and path string "/x" give "B/x".
        return path == 0 ? null : BaseConfig.getBaseUrl() + fragment.getString(path);
    }

    /** raw resource for canned mode */
    protected int getCannedLoadingId() {
        return 0;
    }

    protected boolean cannedEnabled() {
        return false;
    }

    protected boolean loadRequired() {
        return true;
    }

    public boolean isLoading() {
        return loading;
    }

    /** loads unless already loaded (force: load anyway) */
    public void dispatchLoad(boolean force) {
        // Example: after one success, dispatchLoad(false) returns here and dispatchLoad(true)
        // reloads. When loadRequired() is false, even a forced load is blocked.
        if (loading || (loaded && !force) || !loadRequired()) {
            return;
        }
        load();
    }

    public void refresh(boolean really) {
        // Unlike dispatchLoad, this ignores loaded and loadRequired; only a load already running
        // stops it.
        if (!loading) {
            load();
        }
    }

    private void load() {
        final String url = getLoadingUrl();
        // Canned mode needs all three: the global flag, this loader's opt-in and a nonzero
        // resource id.
        final boolean canned = Config.CANNED && cannedEnabled() && getCannedLoadingId() != 0;
        if (url == null && !canned) {
            return;
        }
        // Set before the thread starts, so a second dispatch in the meantime returns early.
        loading = true;
        fragment.loadBegan(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    Connection c = canned
                            ? ConnectionFactory.openResource(fragment.getActivity(), getCannedLoadingId())
                            : ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, false, false);
                    if (c.successfulResponse()) {
                        if (json) {
                            fragment.loadWithJSON(loaderType, new String(c.data, StandardCharsets.UTF_8));
                        } else {
                            Node node = NodeFactory.nodeFromBytes(c.data);
                            // A null parse result becomes an empty Node, so loadWithNode never
                            // receives null.
                            fragment.loadWithNode(loaderType, node != null ? node : new Node());
                        }
                        // Reached only when the parse callback returned normally; an exception
                        // thrown by it lands in the catch and counts as a failure.
                        ok = true;
                    } else {
                        DLog.v("DataLoader", "Load failed (" + c.code + ") for " + url);
                    }
                } catch (Exception e) {
                    DLog.e("DataLoader failed for " + url, e);
                }
                final boolean success = ok;
                fragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        loaded = loaded || success;
                        // populate is skipped when the fragment is no longer attached or the load
                        // failed. loadEnded always runs, so the fragment's running-load count
                        // stays balanced.
                        if (fragment.isAdded() && success) {
                            fragment.populate(loaderType);
                        }
                        fragment.loadEnded(DataLoader.this);
                    }
                });
            }
        }).start();
    }
}
