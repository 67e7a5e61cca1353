/*
 * Backs an AdapterView with a list of rows. It routes the framework's position-based calls
 * (enabled, view type, view) to per-item hooks that subclasses override. Position lookups go
 * through itemAtIndex, which returns null outside the list. setItems replaces the list and
 * notifies observers.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over an ArrayList of rows; subclasses build each row's view in
 * {@link #getView(View, Object, int)}.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflate;
    protected ViewFormatter format = new ViewFormatter();
    protected ArrayList<T> items;

    public ArrayListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public ArrayListAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.inflate = LayoutInflater.from(context);
        // The given list is stored, not copied, so later changes to it reach the adapter without
        // any notification; a null list becomes an empty one.
        this.items = items != null ? items : new ArrayList<T>();
    }

    /** the view of one row (convertView is a recycled view of the same type, or null) */
    protected abstract View getView(View convertView, T item, int position);

    public boolean isEnabled(T item) {
        return true;
    }

    public int getItemViewType(T item) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public void setItems(List<T> newItems) {
        // Unlike the constructor, setItems copies its input, so later changes to the caller's list
        // don't reach the adapter.
        items = newItems != null ? new ArrayList<T>(newItems) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public T itemAtIndex(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAtIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        T item = itemAtIndex(position);
        // Positions beyond the list count as disabled.
        return item != null && isEnabled(item);
    }

    @Override
    public int getItemViewType(int position) {
        T item = itemAtIndex(position);
        return item == null ? 0 : getItemViewType(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses items.get directly, so an out-of-range position throws here instead of yielding
        // null.
        return getView(convertView, items.get(position), position);
    }
}
