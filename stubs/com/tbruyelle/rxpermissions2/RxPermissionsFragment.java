// Stands in for rxpermissions2's headless fragment: asks the system for permissions and hands back the results.
package com.tbruyelle.rxpermissions2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    static final String TAG = "RxPermissionsFragment";
    private static final int REQUEST_CODE = 42;
    /**
     * Holds one request at a time, so a second request drops the first one's subject, unlike the
     * real fragment, which keeps a subject per permission.
     */
    private PublishSubject<Permission[]> pending;

    void request(String[] permissions, PublishSubject<Permission[]> results) {
        pending = results;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Permission[] result = new Permission[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED;
            result[i] = new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i]));
        }
        PublishSubject<Permission[]> subject = pending;
        pending = null;
        subject.onNext(result);
        subject.onComplete();
    }
}
