/*
 * Keeps one geofence configuration in memory and on disk, registers its fences with the platform
 * geofencing client, and turns enter and exit transitions into state changes, analytics, push tag
 * syncs and notifications. init either reuses the saved config or fetches XML on an IO thread. A
 * fetched config is merged with the previous one so entered fences and action trigger history
 * survive, then it is saved and registered. Every method shares the static currentConfig, which
 * getCurrentConfig loads lazily from disk. Transition handling mutates that object in place and
 * saves it once all entered and exited ids are handled.
 */
package com.belravel.nba.mobile.geofence;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.geofence.model.GeofenceConfig;
import com.belravel.nba.mobile.geofence.model.GeofenceStateChangeEvent;
import com.belravel.nba.mobile.geofence.model.YCGeofence;
import com.belravel.nba.mobile.geofence.model.YCGeofenceAction;
import com.belravel.nba.mobile.geofence.model.YCGeofenceState;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nhl.sabres.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GeofenceManager {

    public static final String TAG = "GEOFENCEMANAGER";

    /**
     * The single config shared by every method. init and the fetch callback replace it,
     * getCurrentConfig fills it from disk when null, and transition processing mutates it before
     * saving.
     */
    private static GeofenceConfig currentConfig;
    /**
     * The fetch in flight, if any; it is unsubscribed before a new fetch starts so only the latest
     * response reaches mergeConfigs.
     */
    private static Subscription fetchSub;

    /**
     * App-private file holding the Java-serialized config, read by getSavedConfig and overwritten
     * whole by saveConfig.
     */
    private static final String SAVE_FILE_NAME = "geofence_manager_config.ser";
    public static final String HOME_GEO_DRAWER_PATH_KEY = "HOME_GEO_DRAWER_PATH";
    public static final String HOME_GEO_DRAWER_CLICK_URL_KEY = "HOME_GEO_DRAWER_CLICKTHROUGH_URL";
    public static final String HOME_GEO_DRAWER_BACKGROUND_URL_KEY = "HOME_GEO_DRAWER_BACKGROUND_IMAGE_URL";

    /**
     * When geofenced push is off, the service is stopped, all fences are removed, and the config
     * is left untouched. Otherwise a saved config is used directly unless forceConfigReload is
     * true. A missing saved config or a forced reload both trigger a network fetch that merges
     * into whatever was loaded.
     */
    public static void init(Application application, boolean forceConfigReload) {

        if (!BetterC2DMManager.geofencedPushEnabled(application)) {
            stopGeofencing(application);
            return;
        }

        // Reads the disk on every call, replacing any in-memory config, so a forced fetch merges
        // against the saved version.
        currentConfig = getSavedConfig(application);

        if (currentConfig != null && !forceConfigReload) {
            initWithConfig(application, currentConfig);
        } else {
            fetchConfigAndContinueInit(application);
        }
    }

    private static void stopGeofencing(Application application) {
        addEvent(application, "Geofence push disabled. Not initializinggeofences");
        Intent i = new Intent(application, YCGeofenceService.class);
        application.stopService(i);
        removeAllFencesFromNativeService(application);
    }

    /**
     * The network call runs on the IO scheduler, and the merge, save and registration run on the
     * main thread. fetchConfig yields null on failure, and mergeConfigs then keeps the old config,
     * so a failed fetch re-saves and re-registers the saved config if there is one.
     */
    private static void fetchConfigAndContinueInit(Context context) {

        if (fetchSub != null) {
            fetchSub.unsubscribe();
        }

        String url = context.getResources().getString(R.string.config_base_url) + context.getResources().getString(R.string.GEOFENCE_CONFIG);

        fetchSub = fetchConfig(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GeofenceConfig>() {
                    @Override
                    public void call(GeofenceConfig config) {
                        currentConfig = mergeConfigs(currentConfig, config);

                        if (currentConfig != null) {
                            saveConfig(context);
                            initWithConfig(context, currentConfig);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                });
    }

    /* Make sure that any existing entered fences are retained */
    private static GeofenceConfig mergeConfigs(GeofenceConfig oldConfig, GeofenceConfig newConfig) {
        // With no old config the new one is used as is; with no new one (failed fetch) the old one
        // is kept unchanged.
        if (oldConfig == null) return newConfig;
        if (newConfig == null) return oldConfig;

        DLog.v(TAG, "handling geofence config setData");
        // The event log lives on the config object, so it is moved across rather than restarted.
        newConfig.geofenceEvents = oldConfig.geofenceEvents; // carry events from old config into new
        newConfig.addEvent("Updating geofence config");

        Set<YCGeofence> geofencesStillEntered = new HashSet<>();
        Set<YCGeofence> oldEnteredGeofences = oldConfig.getEnteredGeofences();

        for (YCGeofence oldGeofence : oldConfig.getAllGeofences()) {
            // only fences that still exist in the new config keep their entered state and action history
            if (newConfig.hasGeofenceWithId(oldGeofence.id)) {
                // The set is filled with the old config's fence objects, and fences absent from
                // the new config simply drop out of the entered set.
                if (oldEnteredGeofences.contains(oldGeofence)) {
                    geofencesStillEntered.add(oldGeofence);
                }

                List<YCGeofenceAction> newActions = newConfig.getActionsForGeofenceId(oldGeofence.id);
                List<YCGeofenceAction> oldActions = oldConfig.getActionsForGeofenceId(oldGeofence.id);

                // preserve trigger count and last trigger time of matching actions
                for (int i = 0; i<newActions.size(); i++) {
                    YCGeofenceAction newAction = newActions.get(i);
                    if (oldActions.contains(newAction)) {
                        YCGeofenceAction oldAction = oldActions.get(oldActions.indexOf(newAction));
                        newActions.get(i).timesTriggered = oldAction.timesTriggered;
                        newActions.get(i).lastTriggerTime = oldAction.lastTriggerTime;
                    }
                }
                newConfig.putActionsForGeofenceId(oldGeofence.id, newActions);
            }
        }
        newConfig.setEnteredGeofences(geofencesStillEntered);
        return newConfig;
    }

    private static void initWithConfig(final Context context, final GeofenceConfig config) {

        // From Android M on, setup stops only when both fine and coarse location are denied, so
        // either permission is enough. Below M the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            addEvent(context, "Location permissions not given. Not initializing geofences");
            return;
        }

        if (context == null || config == null) {
            return;
        }

        // Clearing the previous registration first means fences dropped from the config stop
        // firing, and re-running init does not add duplicates.
        removeAllFencesFromNativeService(context);

        // When the config allows foreground operation, YCGeofenceService is started as a
        // foreground service and no fences are registered here; otherwise fences are registered
        // directly.
        if (config.allowedInForeground()) {
            ContextCompat.startForegroundService(context, new Intent(context, YCGeofenceService.class));
        } else {
            registerNativeFences(context, config);
        }
    }

    /**
     * Package-private so other classes in this package can register fences for a given config.
     * Success is only logged.
     */
    static void registerNativeFences(Context context, GeofenceConfig config) {
        if (config != null) {
            // buildGeofencingRequest returns null when the config yields no fences, and then
            // nothing is registered.
            GeofencingRequest request = buildGeofencingRequest(config.toAndroidGeofences());
            if (request == null) {
                addEvent(context, "Not adding geofences because the config has no fences.");
                return;
            }
            LocationServices.getGeofencingClient(context)
                    .addGeofences(request, GeofenceReceiver.getPendingIntent(context))
                    .addOnSuccessListener(result ->
                            addEvent(context, "Registered for native geofences"));
        } else {
            addEvent(context, "Not adding geofences because geofenced push is disabled.");
        }
    }

    private static GeofencingRequest buildGeofencingRequest(List<Geofence> fences) {
        if (fences == null || fences.isEmpty()) return null;

        GeofencingRequest.Builder requestBuilder = new GeofencingRequest.Builder();
        // Asking for the initial enter trigger makes a device already inside a fence get an event
        // right after registration, so state is correct without waiting for a crossing.
        requestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        requestBuilder.addGeofences(fences);
        return requestBuilder.build();
    }

    /**
     * Removal is keyed by the receiver's PendingIntent, so it drops every fence registered with
     * that intent.
     */
    private static void removeAllFencesFromNativeService(Context context) {
        LocationServices.getGeofencingClient(context).removeGeofences(GeofenceReceiver.getPendingIntent(context));
    }

    /**
     * The callable runs only on subscription. It issues a GET, parses the response bytes as an XML
     * node and builds a GeofenceConfig from it. A non-successful response or any exception,
     * parsing included, yields null rather than an error, so subscribers see null and mergeConfigs
     * keeps the old config.
     */
    private static Observable<GeofenceConfig> fetchConfig(final String url) {
        return Observable.fromCallable(new Callable<GeofenceConfig>() {
            @Override
            public GeofenceConfig call() throws Exception {
                try {

                    Connection conn = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

                    if(conn.successfulResponse()) {

                        Node geofenceNode = NodeFactory.nodeFromBytes(conn.data);

                        GeofenceConfig config = new GeofenceConfig(geofenceNode);

                        DLog.v(TAG, "loaded geofences config from " + url);
                        return config;
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    DLog.v(TAG, "unable to connect to " + url);
                }
                return null;
            }
        });
    }

    /**
     * Persists currentConfig if one is loaded; otherwise it does nothing.
     */
    private static void saveConfig(Context context) {
        if (currentConfig != null)
            saveConfig(context, currentConfig);
    }

    /**
     * Synchronized on the class. A null result stays null, so the next call tries the disk again.
     */
    public static synchronized GeofenceConfig getCurrentConfig(Context context) {
        if (currentConfig == null) {
            currentConfig = getSavedConfig(context);

            if (currentConfig == null) {
                Log.w(TAG, "getCurrentConfig() failed! no saved config available!");
            }
        }
        return currentConfig;
    }

    /**
     * Puts the entries of every state of each entered fence into one map. States are not filtered
     * by their time window here, unlike sendStateChangeRxEvents. Where two states share a key, the
     * later put wins, and the order follows iteration of the entered-fence set.
     */
    public static synchronized HashMap<String,String> getCurrentStatePairs(Context context) {

        HashMap<String,String> statePairs = new HashMap<>();

        GeofenceConfig config = getCurrentConfig(context);

        if (config != null) {
            for (YCGeofence geofence : config.getEnteredGeofences()) {

                List<YCGeofenceState> states = config.getStatesForGeofenceId(geofence.id);

                if (states != null) {
                    for (YCGeofenceState state : states) {
                        statePairs.putAll(state.entries);
                    }
                }
            }
        } else {
            DLog.v(TAG, "unable to get state pairs because geofence config is null");
        }

        return statePairs;
    }

    /**
     * Every failure path returns null, which init treats as no saved config and answers with a
     * fetch. A file written by an incompatible GeofenceConfig class raises InvalidClassException,
     * an IOException, and also yields null.
     */
    private static synchronized GeofenceConfig getSavedConfig(Context context) {
        GeofenceConfig result = null;
        ObjectInputStream in = null;
        FileInputStream fis = null;

        try {
            fis = context.openFileInput(SAVE_FILE_NAME);
            in = new ObjectInputStream(fis);

            result = (GeofenceConfig) in.readObject();
            in.close();
            fis.close();

            DLog.v(TAG, "returning config file from disk");

        } catch (FileNotFoundException e) {
            DLog.v(TAG, SAVE_FILE_NAME + " not found!");
        } catch (StreamCorruptedException e) {
            DLog.v(TAG, "StreamCorruptedException: " + e.getMessage());
        } catch (IOException e) {
            DLog.v(TAG, "IOException: " + e.getMessage());
        } catch (ClassNotFoundException e) {
            DLog.v(TAG, "GeofenceConfig class not found!");
        }

        return result;
    }

    /**
     * MODE_PRIVATE replaces the whole file on each save. Write errors are only logged, leaving the
     * previous file or a partial one behind.
     */
    private static synchronized void saveConfig(Context context, GeofenceConfig config) {
        if (config == null) return;

        ObjectOutputStream out;
        try {
            FileOutputStream fos = context.openFileOutput(SAVE_FILE_NAME, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(fos);
            out.writeObject(config);
            out.close();
            fos.close();
            DLog.v(TAG, "Serialized geofence config and wrote to file");
        } catch (FileNotFoundException e) {
            DLog.v(TAG, "FileNotFoundException when trying to serialize config: " + e.getMessage());
        } catch (IOException e) {
            DLog.v(TAG, "IOException when trying to serialize config: " + e.getMessage());
        }
    }

    /**
     * Logs a geofence event for debug purposes.
     */
    public static synchronized void addEvent(Context context, String event) {
        // Only writes to logcat; the config's event list is not touched, so these messages never
        // appear in getEventsString.
        Log.d(TAG, "addEvent:" + event);
    }

    /**
     * Joins the events stored on the config, such as the merge entry, one per line.
     */
    public static synchronized String getEventsString(Context context) {
        GeofenceConfig config = getCurrentConfig(context);
        if (config != null) {
            return TextUtils.join("\n", config.getGeofenceEventsList());
        } else {
            return "Geofence config not initialized";
        }
    }

    /**
     * Maps platform request ids to config fence ids. Enter events become entries and exit events
     * become exits. Any other transition type, or a null triggering list, is ignored.
     */
    static void processGeofenceRegions(final Context context, GeofencingEvent event) {
        GeofenceConfig config = getCurrentConfig(context);

        if (config == null) { // config is null if none was loaded and there is no disk-saved geofence config
            DLog.v(TAG, "Unable to process geofences: geofence configuration is null");
            return;
        }

        List<Geofence> triggeredGeofences = event.getTriggeringGeofences();
        
        if (triggeredGeofences != null) {
            if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
                processGeofences(context, geofenceIdsFromRegionIds(config, triggeredGeofences),
                        Collections.emptySet());
            } else if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
                processGeofences(context, Collections.emptySet(),
                        geofenceIdsFromRegionIds(config, triggeredGeofences));
            }
        }
    }

    /**
     * Request ids the config does not recognise are dropped silently, and a set removes duplicates
     * when several regions map to the same fence.
     */
    private static Set<String> geofenceIdsFromRegionIds(GeofenceConfig config, List<Geofence> geofences) {
        Set<String> geofenceIds = new HashSet<>();
        for (Geofence geofence: geofences) {
            YCGeofence ycGeofence = config.getGeofenceForRegionId(geofence.getRequestId());
            if (ycGeofence != null) {
                geofenceIds.add(ycGeofence.id);
            }
        }
        return geofenceIds;
    }

    /**
     * All entries are handled before any exits, and for each fence the state is updated before its
     * actions run. The config is saved only once at the end, so entered marks and trigger counters
     * persist together.
     */
    static void processGeofences(final Context context, Set<String> enteredGeofenceIds, Set<String> exitedGeofenceIds) {
        GeofenceConfig config = getCurrentConfig(context);

        if (config == null) { // config is null if none was loaded and there is no disk-saved geofence config
            DLog.v(TAG, "Unable to process geofences: geofence configuration is null");
            return;
        }

        for (String id : enteredGeofenceIds) {
            YCGeofence geofence = config.getGeofenceForId(id);
            if (geofence != null) {
                processStates(context, geofence, true);
                // Actions run even when processStates could not mark the fence, because their
                // eligibility depends only on the action itself.
                processActions(context, id, true);
            } else {
                DLog.v(TAG, "couldn't find YC geofence for region id " + id);
            }
        }

        for (String id : exitedGeofenceIds) {
            YCGeofence geofence = config.getGeofenceForId(id);
            if (geofence != null) {
                processStates(context, geofence, false);
                processActions(context, id, false);
            } else {
                DLog.v(TAG, "couldn't find YC geofence for region id " + id);
            }
        }

        saveConfig(context);
    }

    /**
     * When the mark call returns false, only a log line is written. No analytics and no Rx events
     * are sent for that transition.
     */
    private static void processStates(Context context, YCGeofence geofence, boolean entering) {

        GeofenceConfig config = getCurrentConfig(context);
        Objects.requireNonNull(config);

        if (entering && config.markEnterGeofence(geofence)) {
            addEvent(context, "Entered fence " + geofence.name);
            AnalyticsManager.registerGeofencePlaceEnterEvent(context, geofence.id);
        } else if (!entering && config.markExitGeofence(geofence)) {
            addEvent(context, "Exit fence " + geofence.name);
            AnalyticsManager.registerGeofencePlaceExitEvent(context, geofence.id);
        } else {
            if (entering) {
                addEvent(context, "Entered fence " + geofence.name + " but failed to add to active set");
            } else {
                addEvent(context, "Exited fence " + geofence.name + " but failed to remove from active set");
            }
            return;
        }

        sendStateChangeRxEvents(context, geofence, entering);
    }

    /**
     * Posts one event per state of the fence whose time window is currently open, each carrying
     * the enter or exit direction.
     */
    private static void sendStateChangeRxEvents(Context context, YCGeofence geofence, boolean entering) {
        GeofenceConfig config = getCurrentConfig(context);
        Objects.requireNonNull(config);

        List<YCGeofenceState> states = config.getStatesForGeofenceId(geofence.id);
        if (states != null) {
            for (YCGeofenceState state : states) {
                if (state.hasBegun() && !state.hasExpired()) {
                    RxBus.getInstance().post(new GeofenceStateChangeEvent(entering, state));
                }
            }
        }
    }

    /**
     * Filters eligible actions and sends any push-tag actions as one background job. The remaining
     * actions are then sorted and fired, and each fired one is marked triggered on the shared
     * config, which processGeofences saves later.
     */
    private static void processActions(Context context, String geofenceId, boolean entering) {
        GeofenceConfig config = getCurrentConfig(context);

        final List<YCGeofenceAction> actionsToProcess = new ArrayList<YCGeofenceAction>();

        Objects.requireNonNull(config);
        for (YCGeofenceAction action : config.getActionsForGeofenceId(geofenceId)) {
            DLog.v(TAG, "checking action with id: " + action.id);
            if (isActionEligibleForProcessing(action, entering)) {
                DLog.v(TAG, "scheduling action " + action);
                actionsToProcess.add(action);
            }
        }

        // Push-tag actions are removed from the list here and so are never marked triggered; their
        // counters and cooldown never advance. A sync job is enqueued on every call, even when
        // both tag lists are empty.
        processPushActions(extractPushActions(actionsToProcess));

        // Firing order follows the actions' compareTo.
        Collections.sort(actionsToProcess);

        for (YCGeofenceAction action : actionsToProcess) {
            if (action.trigger != null) {
                DLog.v(TAG, "firing action " + action);
                addEvent(context, "firing action " + action);

                // With neither message nor title, the target is resolved as an in-app URL without
                // any notification. Otherwise a notification is shown, but only while geofenced
                // push is still enabled.
                if (TextUtils.isEmpty(action.trigger.message) && TextUtils.isEmpty(action.trigger.title)) {
                    YCUrlResolver.get().resolveUrl(action.trigger.target, context);
                } else {
                    if (BetterC2DMManager.geofencedPushEnabled(context)) {
                        String path = "";
                        String bgUrl = "";
                        BetterC2DMManager.displayMessage(context, true, action.trigger.message, action.trigger.title, path, bgUrl, "", action.trigger.target, action.geofenceId);
                    }
                }
                // Marking happens even when the notification was suppressed because push was
                // disabled, so that firing still counts toward the cooldown and max count.
                config.markActionTriggered(action);
            }
        }
    }

    /**
     * Mutates the given list, removing each action whose non-empty trigger target is a
     * PUSH_ADD_TAG or PUSH_REMOVE_TAG URL, and returns those parsed URLs.
     */
    private static List<YCUrl> extractPushActions(List<YCGeofenceAction> actions) {
        List<YCUrl> processedPushActions = new ArrayList<>();
        List<YCGeofenceAction> actionsToRemove = new ArrayList<>();

        for (YCGeofenceAction action : actions) {
            if (action.trigger == null) continue;
            if (TextUtils.isEmpty(action.trigger.target)) continue;

            YCUrl target = new YCUrl(action.trigger.target);

            if (target.isBelraVelAction("PUSH_ADD_TAG") || target.isBelraVelAction("PUSH_REMOVE_TAG")) {
                processedPushActions.add(target);
                actionsToRemove.add(action);
            }
        }
        actions.removeAll(actionsToRemove);
        return processedPushActions;
    }

    /**
     * Each tag is read from the URL's tag query parameter and goes to the add or remove list by
     * action name.
     */
    private static void processPushActions(List<YCUrl> pushActions) {
        List<String> addTags = new ArrayList<>();
        List<String> removeTags = new ArrayList<>();

        for (YCUrl action : pushActions) {
            if (action.isBelraVelAction("PUSH_ADD_TAG")) {
                String tag = action.getQueryParameter("tag");
                addTags.add(tag);
            } else if (action.isBelraVelAction("PUSH_REMOVE_TAG")) {
                String tag = action.getQueryParameter("tag");
                removeTags.add(tag);
            }
        }

        syncTags(addTags, removeTags);
    }

    /**
     * The network constraint holds the job until the device is connected, so tag changes from an
     * offline fence crossing are applied later.
     */
    public static void syncTags(List<String> addTags, List<String> removeTags) {
        OneTimeWorkRequest workRequest =
            new OneTimeWorkRequest.Builder(PushTagSyncWorker.class)
                .setConstraints(new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build())
                .setInputData(PushTagSyncWorker.dataFromPushTags(addTags, removeTags))
                .build();

        WorkManager.getInstance().enqueue(workRequest);
    }

    /**
     * An action whose type is neither ENTER nor EXIT passes the direction check for both
     * transitions.
     */
    private static boolean isActionEligibleForProcessing(YCGeofenceAction action, boolean entering) {
        // check enter/exit
        if ((action.type == YCGeofenceAction.Type.ENTER && !entering) ||
                (action.type == YCGeofenceAction.Type.EXIT && entering)) { // enter/exit don't match
            return false;
        }

        Date time = new Date();

        // check time range
        if (!action.hasBegun()) {
            DLog.v(TAG, "Skipping action because we are before action start time range");
            return false;
        }

        if (action.hasExpired()) {
            DLog.v(TAG, "Skipping action because we are after action end time range");
            return false;
        }

        // check if action trigger is available
        DLog.v(TAG, "Comparing trigger cooldown: " + action.triggerCooldown + " to time elapsed " +
                ((action.lastTriggerTime == null) ? "last trigger time is null" : (time.getTime() - action.lastTriggerTime.getTime())));

        // Elapsed time is in milliseconds, and a cooldown of zero or less disables the check.
        // Example: with a cooldown of 60000 and a last trigger 30000 ms ago, 30000 <= 60000 skips
        // the action; an exact 60000 still skips, and 60001 passes.
        if ((action.lastTriggerTime != null) && (action.triggerCooldown > 0) && ((time.getTime() - action.lastTriggerTime.getTime()) <= action.triggerCooldown)) {
            DLog.v(TAG, "Skipping action because action trigger cooldown time has not elapsed");
            return false;
        }

        // A maxTriggerCount of zero or less means unlimited. With a max of 3 and timesTriggered of
        // 3, the action is skipped.
        if (action.maxTriggerCount > 0 && (action.timesTriggered >= action.maxTriggerCount)) {
            DLog.v(TAG, "Skipping action because we have exceeded max trigger count " + action.timesTriggered + " >= " + action.maxTriggerCount);
            return false;
        }

        return true; // action passed checks, process it
    }

}
