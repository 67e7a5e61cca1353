/*
 * A RecyclerView view holder that stores the model it last showed, so subclass code that runs
 * later, such as click handlers, can reach it.
 */
package com.belravel.common.android.ui.recycler;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that shows one model object.
 */
public abstract class Bindable<T> extends RecyclerView.ViewHolder {

    protected T model;

    public Bindable(@NonNull View itemView) {
        super(itemView);
    }

    /** shows the model (subclasses fill their views and call super) */
    public void bind(T model) {
        // Subclasses that skip this super call leave model unset.
        this.model = model;
    }
}
