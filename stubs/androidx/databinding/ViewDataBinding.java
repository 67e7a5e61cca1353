// Stands in for the data binding runtime's ViewDataBinding: the base of generated *Binding classes, holding the root view.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public abstract class ViewDataBinding {
    private final View root;
    private LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The owner is only stored here; the library also observes it to refresh LiveData
        // bindings.
        this.lifecycleOwner = lifecycleOwner;
    }

    /** Generated bindings apply their variables to the views here. */
    public void executePendingBindings() {
        executeBindings();
    }

    protected void executeBindings() {
    }
}
