/*
 * Keeps a single view reference: onAttachView replaces it and detachView clears it, so getMvpView
 * returns null once the view is detached and until another is attached.
 */
package com.belrelia.sdk.ui.presentation;

/**
 * Holds the attached view; callbacks that outlive the view check {@link #isViewAttached()} first.
 */
public class BasePresenter<T extends MvpView> implements Presenter<T> {

    private T mvpView;

    @Override
    public void onAttachView(T view) {
        mvpView = view;
    }

    @Override
    public void detachView() {
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public T getMvpView() {
        return mvpView;
    }
}
