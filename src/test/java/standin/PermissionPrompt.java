package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Stand-in for Android's permission prompt (the system's permission controller, which the Robolectric host lacks; its
 * own Activity shadow only records the request): Activity.requestPermissions shows a dialog naming the permissions,
 * "Allow" grants them to the app and "Don't allow" leaves them denied, and the activity gets onRequestPermissionsResult
 * with the answer, as on Android. The request is still recorded (getLastRequestedPermission). Registered for every
 * test and the start in src/test/resources/robolectric.properties.
 */
@Implements(Activity.class)
public class PermissionPrompt extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void requestPermissions(String[] permissions, int requestCode) {
        super.requestPermissions(permissions, requestCode);
        new AlertDialog.Builder(activity)
                .setMessage("Allow " + activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + " to access "
                        + String.join(", ", permissions) + "?")
                .setPositiveButton("Allow", (dialog, which) -> answer(permissions, requestCode, true))
                .setNegativeButton("Don't allow", (dialog, which) -> answer(permissions, requestCode, false))
                .setCancelable(false)
                .show();
    }

    private void answer(String[] permissions, int requestCode, boolean allow) {
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            Shadows.shadowOf(activity.getApplication()).grantPermissions(permissions);
        }
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }
}
