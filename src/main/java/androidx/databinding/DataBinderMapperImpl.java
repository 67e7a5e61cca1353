/*
 * Maps a layout resource id to the binding class generated for it, so data binding can wrap a view
 * that is already inflated. Each of the four onboarding layouts gets its own binding, built with
 * no binding component. Any other id yields null, which the caller must handle.
 */
package androidx.databinding;

import android.view.View;

import com.belravel.nba.mobileapp.databinding.ActivityOnboardingBindingImpl;
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingDetailPageBindingImpl;
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingHtmlPageBindingImpl;
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingPageBindingImpl;
import com.belravel.nhl.sabres.R;

/**
 * The app's data-binding map (generated form): the binding of each data-binding layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.activity_onboarding) {
            return new ActivityOnboardingBindingImpl(null, view);
        } else if (layoutId == R.layout.fragment_onboarding_page) {
            return new FragmentOnboardingPageBindingImpl(null, view);
        } else if (layoutId == R.layout.fragment_onboarding_detail_page) {
            return new FragmentOnboardingDetailPageBindingImpl(null, view);
        } else if (layoutId == R.layout.fragment_onboarding_html_page) {
            return new FragmentOnboardingHtmlPageBindingImpl(null, view);
        }
        // Layouts other than the four above have no binding here.
        return null;
    }
}
