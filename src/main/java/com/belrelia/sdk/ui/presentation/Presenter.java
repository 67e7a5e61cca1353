/*
 * Attaching and detaching mark the span during which a presenter may use its view.
 */
package com.belrelia.sdk.ui.presentation;

/**
 * A presenter bound to one view at a time.
 */
public interface Presenter<V extends MvpView> {

    void onAttachView(V view);

    void detachView();
}
