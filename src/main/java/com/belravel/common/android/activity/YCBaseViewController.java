/*
 * Contract between cards and their host screen: a card checks that the screen is still alive, then
 * asks it to launch another activity that carries a data container.
 */
package com.belravel.common.android.activity;

import com.belravel.common.android.util.DataContainer;

/**
 * A screen that views (cards) can ask to open another screen with a data container.
 */
public interface YCBaseViewController {

    String EXTRA_DATA_CONTAINER = "yc base view controller data container";

    /** true while the screen is neither finishing nor destroyed */
    boolean isAlive();

    /** opens activityClass with the data container as extra {@link #EXTRA_DATA_CONTAINER} */
    void launchActivity(DataContainer dataContainer, Class<?> activityClass);
}
