/*
 * Robolectric shadow of Activity that shows a permission dialog and replays the answer through the
 * activity's own result path. requestPermissions still records the request through ShadowActivity,
 * then shows the dialog, whose buttons call answer. answer either grants on the application's
 * shadow or adds the permissions to that application's refused set, then dispatches the result.
 * shouldShowRequestPermissionRationale reads that refused set and the current grant state, and
 * falls back to the real Activity method.
 */
package standin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for Android's permission prompt (the system's permission controller, which the Robolectric host lacks; its
 * own Activity shadow only records the request, which the real Activity marks open): Activity.requestPermissions shows
 * a dialog naming the permissions, "Allow" grants them to the app and "Don't allow" leaves them denied, and the answer
 * comes back through the activity's own permission-result path (which closes the open request, then calls
 * onRequestPermissionsResult), as on Android. shouldShowRequestPermissionRationale answers true, while the permission
 * is not granted, once the app's user has said "Don't allow" to it, and for background location, as Android 11 and
 * later do for an app that targets 30 or later. The request is
 * still recorded (getLastRequestedPermission). Registered for every test and the start in
 * src/test/resources/robolectric.properties.
 */
@Implements(Activity.class)
public class PermissionPrompt extends ShadowActivity {

    /** The permissions each app's user has refused. */
    private static final Map<Object, Set<String>> REFUSED = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void requestPermissions(String[] permissions, int requestCode) {
        // super keeps the request recorded, so getLastRequestedPermission still reports it.
        super.requestPermissions(permissions, requestCode);
        // The dialog cannot be cancelled, so only one of its two buttons ends it and the activity
        // always gets a result.
        new AlertDialog.Builder(activity)
                .setMessage("Allow " + activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + " to access "
                        + String.join(", ", permissions) + "?")
                .setPositiveButton("Allow", (dialog, which) -> answer(permissions, requestCode, true))
                .setNegativeButton("Don't allow", (dialog, which) -> answer(permissions, requestCode, false))
                .setCancelable(false)
                .show();
    }

    private void answer(String[] permissions, int requestCode, boolean allow) {
        // Every permission in the request gets the same result, granted or denied.
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting on the application's shadow makes checkSelfPermission answer granted from
            // then on.
            Shadows.shadowOf(activity.getApplication()).grantPermissions(permissions);
        } else {
            // Refusals are kept per application, in a weak map, so they go away with the
            // application; asking again adds the names again without duplicates.
            REFUSED.computeIfAbsent(activity.getApplication(), app -> new HashSet<>()).addAll(Arrays.asList(permissions));
        }
        // The "@android:requestPermissions:" who string sends the result down the activity's
        // permission path, which closes the open request and then calls onRequestPermissionsResult
        // with these names and results.
        internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Implementation
    protected boolean shouldShowRequestPermissionRationale(String permission) {
        // A granted permission never gets true; an ungranted one gets true if it was refused, or
        // if it is background location on Android 11 or later for an app targeting 30 or later.
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                && (REFUSED.getOrDefault(activity.getApplication(), Collections.emptySet()).contains(permission)
                || Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R)) {
            return true;
        }
        // Otherwise the real Activity method is called directly, so this shadow is not entered
        // again.
        return Reflector.reflector(ActivityReflector.class, activity).shouldShowRequestPermissionRationale(permission);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        boolean shouldShowRequestPermissionRationale(String permission);
    }
}
