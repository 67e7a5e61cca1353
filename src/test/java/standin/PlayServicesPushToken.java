/*
 * Replaces GmsRpc.getToken under Robolectric with a method that builds the push token from the
 * installation id alone and returns it in a task that is already complete, so listeners added to
 * it run without waiting.
 */
package standin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Google Play services' push registration, which the Robolectric host lacks. Firebase Messaging asks
 * Play services for the device's push token through GmsRpc.getToken with the install's Firebase installation id;
 * here that call answers with a token made for this install (from the installation id, which Firebase
 * installations makes once per install and keeps in the app's storage), and Firebase Messaging keeps it as it
 * keeps Play services' answer. Everything above this call (FirebaseMessaging.getToken, its token store, the app's
 * and the fame SDK's callers and their error paths) runs as it does on a device. Registered for every test and the
 * start in src/test/resources/robolectric.properties.
 */
@Implements(className = "com.google.firebase.messaging.GmsRpc", isInAndroidSdk = false)
public class PlayServicesPushToken {

    @Implementation
    protected Task<String> getToken(String installationId) {
        // The same id always gives the same token: id "abc" gives "abc:standin-" followed by the
        // name-based (version 3) UUID of its UTF-8 bytes, so repeated calls compare equal. A null
        // id throws NullPointerException at getBytes.
        return Tasks.forResult(installationId + ":standin-"
                + UUID.nameUUIDFromBytes(installationId.getBytes(StandardCharsets.UTF_8)));
    }
}
