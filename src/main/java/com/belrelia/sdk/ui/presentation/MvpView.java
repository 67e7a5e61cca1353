package com.belrelia.sdk.ui.presentation;

/**
 * A view driven by a {@link Presenter}.
 */
public interface MvpView {
}
