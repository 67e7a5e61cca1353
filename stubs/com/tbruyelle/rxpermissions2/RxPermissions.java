// Stands in for rxpermissions2's RxPermissions: requests runtime permissions through a headless fragment
// and emits the combined result.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private final Context context;
    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.context = activity;
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.context = fragment.requireContext();
        this.activity = fragment.requireActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Permission for all: granted when each is granted, rationale when any asks for it. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.defer(() -> {
            boolean allGranted = true;
            for (String permission : permissions) {
                allGranted &= isGranted(permission);
            }
            if (allGranted) {
                return Observable.just(new Permission(join(permissions), true, false));
            }
            PublishSubject<Permission[]> results = PublishSubject.create();
            RxPermissionsFragment fragment = headlessFragment();
            fragment.request(permissions, results);
            return results.map(this::combine);
        });
    }

    private RxPermissionsFragment headlessFragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(RxPermissionsFragment.TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, RxPermissionsFragment.TAG).commitNow();
        }
        return fragment;
    }

    private Permission combine(Permission[] permissions) {
        boolean granted = permissions.length > 0;
        boolean rationale = false;
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            names[i] = permissions[i].name;
            granted &= permissions[i].granted;
            rationale |= !permissions[i].granted
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i].name);
        }
        return new Permission(join(names), granted, rationale);
    }

    private static String join(String[] names) {
        return String.join(", ", names);
    }
}
