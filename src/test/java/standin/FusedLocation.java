/*
 * Robolectric shadow of LocationServices whose three client factories return dynamic proxies built
 * by client. Each proxy answers equals, hashCode and toString by identity and passes every other
 * call to a per-client handler. The location handler answers last and current location with a fix
 * read from a system property, and delivers one fix to update requests through the given executor
 * or looper. The settings handler reports success, and the geofencing handler completes every
 * call. Each factory makes a new proxy, so the clients share no state and fixes are made afresh.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.Executor;

/**
 * Stand-in for Google Play services' fused location provider, location settings and geofencing (LocationServices'
 * FusedLocationProviderClient, SettingsClient and GeofencingClient, which talk to Play services, which the Robolectric
 * host lacks): location is on, and the device is where the start setting -Dstandin.location=LATITUDE,LONGITUDE says
 * (default 42.875,-78.876), a fix of 20 m accuracy taken when asked. A request for updates gets that fix once, on the
 * request's looper or executor; the last and current location are that fix. Fences are added and removed as the
 * device does; no transitions come of them. Registered for every test and the start in
 * src/test/resources/robolectric.properties.
 */
@Implements(value = LocationServices.class, isInAndroidSdk = false)
public class FusedLocation {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        // Tasks.forResult returns a task that is already complete, so listeners added to it run
        // without waiting for a device.
        return client(FusedLocationProviderClient.class, (method, args) -> {
            String name = method.getName();
            if (name.equals("getLastLocation") || name.equals("getCurrentLocation")) {
                return Tasks.forResult(fix());
            }
            // The three-argument overloads are told apart by their second argument: an Executor
            // with the receiver third, or the receiver with a Looper third.
            if (name.equals("requestLocationUpdates") && args.length == 3) {
                if (args[1] instanceof Executor) {
                    deliver((Executor) args[1], args[2]);
                } else {
                    // A null looper falls back to the main looper; the Handler's post method
                    // serves as the Executor.
                    deliver(new Handler(args[2] != null ? (Looper) args[2] : Looper.getMainLooper())::post, args[1]);
                }
            }
            // All other methods, such as removing updates, do nothing and return a completed task
            // when they return one, or null otherwise.
            return method.getReturnType() == Task.class ? Tasks.forResult(null) : null;
        });
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        // The Activity overloads pass the activity on as a Context, so they behave the same as the
        // Context ones.
        return getFusedLocationProviderClient((Context) activity);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Context context) {
        // Only checkLocationSettings is answered, with a successful response; every other settings
        // call returns null.
        return client(SettingsClient.class, (method, args) -> method.getName().equals("checkLocationSettings")
                ? Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS,
                        new LocationSettingsStates(true, true, false, true, true, false))))
                : null);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) {
        return getSettingsClient((Context) activity);
    }

    @Implementation
    protected static GeofencingClient getGeofencingClient(Context context) {
        // Adding or removing fences completes at once with a null result and keeps no record.
        return client(GeofencingClient.class, (method, args) -> Tasks.forResult(null));
    }

    @Implementation
    protected static GeofencingClient getGeofencingClient(Activity activity) {
        return getGeofencingClient((Context) activity);
    }

    private interface Calls {
        Object answer(Method method, Object[] args);
    }

    private static <T> T client(Class<T> type, Calls calls) {
        // The proxy is defined in this class's class loader and implements only the client type.
        return type.cast(Proxy.newProxyInstance(FusedLocation.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals":
                            // equals, hashCode and toString never reach the handler, so a client
                            // compares by identity and can be a map key.
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return type.getSimpleName() + " stand-in";
                        default:
                            return calls.answer(method, args);
                    }
                }));
    }

    private static void deliver(Executor executor, Object receiver) {
        Location fix = fix();
        // LocationCallback receivers get a one-fix LocationResult and LocationListener receivers
        // get the fix itself; any other receiver gets nothing.
        if (receiver instanceof LocationCallback) {
            executor.execute(() -> ((LocationCallback) receiver).onLocationResult(LocationResult.create(Collections.singletonList(fix))));
        } else if (receiver instanceof LocationListener) {
            executor.execute(() -> ((LocationListener) receiver).onLocationChanged(fix));
        }
    }

    private static Location fix() {
        // The property is read on every fix, so a change takes effect on the next call; "-33.9,
        // 151.2" gives latitude -33.9 and longitude 151.2. A value without a comma or with a
        // non-number throws.
        String[] at = System.getProperty("standin.location", "42.875,-78.876").split(",");
        Location fix = new Location("fused");
        fix.setLatitude(Double.parseDouble(at[0].trim()));
        fix.setLongitude(Double.parseDouble(at[1].trim()));
        fix.setAccuracy(20f);
        // The fix is stamped with the current time when it is made, so it always looks fresh.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
