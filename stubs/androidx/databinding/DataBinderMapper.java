// Stands in for the data binding runtime's DataBinderMapper: makes the binding for a layout's root view.
// The app provides androidx.databinding.DataBinderMapperImpl (a subclass with a no-argument constructor).
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);
}
