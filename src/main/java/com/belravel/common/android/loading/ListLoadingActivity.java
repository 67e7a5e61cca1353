/*
 * populateViews sets the subclass layout, searches the content view tree for the first ListView,
 * and binds the subclass adapter with this activity as item click listener. A layout with no
 * ListView leaves list null, but the adapter is still created. Subclasses override onItemClick to
 * react to row taps.
 */
package com.belravel.common.android.loading;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.ui.ArrayListAdapter;

/**
 * A loading screen that shows its rows in a ListView: the layout {@link #getLayoutId()} holds the
 * list, {@link #getAdapter()} gives its adapter ({@link #listAdapter}).
 */
public abstract class ListLoadingActivity<T> extends LoadingActivity implements AdapterView.OnItemClickListener {

    protected ArrayListAdapter<T> listAdapter;
    protected ListView list;

    /** the screen's layout; it holds a ListView */
    protected abstract int getLayoutId();

    protected abstract ArrayListAdapter<T> getAdapter();

    @Override
    protected void populateViews() {
        setContentView(getLayoutId());
        list = findListView(contentFrame);
        listAdapter = getAdapter();
        // The null check keeps a layout without a list from crashing; listAdapter is assigned
        // either way.
        if (list != null) {
            list.setAdapter(listAdapter);
            list.setOnItemClickListener(this);
        }
    }

    /**
     * Depth-first search: a view that is itself a ListView is returned, otherwise its children are
     * searched in index order. The first ListView in layout order therefore wins, and the result
     * is null when there is none.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
