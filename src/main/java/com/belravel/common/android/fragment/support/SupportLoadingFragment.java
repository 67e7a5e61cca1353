/*
 * Adds nothing to the base fragment except the LoadListener contract. LoadingFragment's loadBegan
 * and loadEnded call that contract on a host activity that implements it.
 */
package com.belravel.common.android.fragment.support;

import com.belravel.common.android.fragment.YinzSupportFragment;

/**
 * A fragment that loads data; its host is told when loads begin and end through
 * {@link LoadListener}.
 */
public class SupportLoadingFragment extends YinzSupportFragment {

    /** implemented by hosts that show loading progress for their fragments */
    public interface LoadListener {
        void onLoadBegin();

        void onLoadComplete();

        boolean childIsLoading();
    }
}
