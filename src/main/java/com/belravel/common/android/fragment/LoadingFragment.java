/*
 * Keeps one count of running loads across all of this fragment's DataLoaders, changed only on the
 * main thread. Each start and end is forwarded to the host activity when it implements the
 * listener. Subclasses override the empty hooks: the parsing hooks run on a loader's worker thread
 * and populate runs on the main thread.
 */
package com.belravel.common.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.xml.Node;

/**
 * A fragment whose content comes from one or more {@link DataLoader}s: {@link #initLoaders()}
 * makes them (onCreate), {@link #populateViews()} then {@link #dispatchLoaders()} run once the
 * activity exists; each finished load calls {@link #populate(int)}. A host activity that is a
 * {@link SupportLoadingFragment.LoadListener} is told when loads begin and end.
 */
public class LoadingFragment extends Fragment {

    /**
     * Main-thread handler that DataLoader also posts its completion to, which is why populate and
     * loadEnded run on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private int runningLoads = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoaders();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateViews();
        dispatchLoaders();
    }

    protected void initLoaders() {
    }

    protected void populateViews() {
    }

    /** starts the loaders (subclasses dispatch theirs) */
    protected void dispatchLoaders() {
    }

    protected void dispatchLoadersRefresh(boolean really) {
    }

    /** reads a JSON feed (off the main thread) */
    protected void loadWithJSON(int loaderType, String json) {
    }

    /** reads an XML feed (off the main thread) */
    protected void loadWithNode(int loaderType, Node node) {
    }

    /** shows what a loader loaded (main thread) */
    protected void populate(int loaderType) {
    }

    /**
     * True while any loader of this fragment is between loadBegan and loadEnded.
     */
    public boolean isLoading() {
        return runningLoads > 0;
    }

    /**
     * The increment is posted rather than done inline, so the counter changes only on the main
     * thread. Because it is queued before the loader's worker starts, it always runs ahead of that
     * loader's decrement on the same looper.
     */
    void loadBegan(DataLoader loader) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                runningLoads++;
                Activity activity = getActivity();
                if (activity instanceof SupportLoadingFragment.LoadListener) {
                    ((SupportLoadingFragment.LoadListener) activity).onLoadBegin();
                }
            }
        });
    }

    void loadEnded(DataLoader loader) {
        // Already on the main thread here, since DataLoader calls this from its posted runnable.
        // Math.max keeps the count from going below zero. With no host activity, getActivity is
        // null and the listener is skipped.
        runningLoads = Math.max(0, runningLoads - 1);
        Activity activity = getActivity();
        if (activity instanceof SupportLoadingFragment.LoadListener) {
            ((SupportLoadingFragment.LoadListener) activity).onLoadComplete();
        }
    }
}
