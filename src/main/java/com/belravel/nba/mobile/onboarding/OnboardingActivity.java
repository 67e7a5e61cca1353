/*
 * Starts another onboarding screen, named by a string, and finishes itself at once, so it never
 * shows and is not left on the back stack.
 */
package com.belravel.nba.mobile.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The onboarding entry of apps without their own onboarding screen: opens the modern onboarding
 * pages in its place.
 */
public class OnboardingActivity extends Activity {

    public static Intent createIntent(Context context) {
        return new Intent(context, OnboardingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the class is named by a string, this code has no compile-time reference to it.
        // If no such activity exists, startActivity throws ActivityNotFoundException.
        startActivity(new Intent().setClassName(this, "com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity"));
        finish();
    }
}
