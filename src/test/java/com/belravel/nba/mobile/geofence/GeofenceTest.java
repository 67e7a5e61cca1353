/*
 * Runs the geofence feature from start-up to an entered fence. WorkManager is initialized and fine
 * location granted, the user opts in to push, and GeofenceManager.init loads its config, which is
 * polled for. processGeofences is then given one entered fence, and its actions are checked: the
 * state pair, the message-centre entry and one enqueued PushTagSyncWorker. Run by hand twice, the
 * worker stores the tag and posts the device's tags to the register path once per run.
 */
package com.belravel.nba.mobile.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.belravel.nba.mobile.ScreenRun;
import android.Manifest;
import android.app.Application;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.messagecentre.Message;
import com.belravel.nba.mobile.messagecentre.MessageCache;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import standin.StandInServer;

/**
 * A21: the configured fences are registered with the device's geofencing; entering a fence sets its state, shows its
 * message and adds its push tag (synced by PushTagSyncWorker).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GeofenceTest {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;

    @Test
    public void enteringAFenceRunsItsActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager starts with the app (its library provider)
        WorkManager.initialize(app, new Configuration.Builder().build());
        // Granted before init so the registration with the device's geofencing, checked through
        // its log below, can go ahead.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // the user has opted in to push (the device's push token, registered with the push server)
        BetterC2DMManager.optIn(true, null);
        // Polled at most 100 times at 100 ms each, about ten seconds, because registration
        // completes asynchronously.
        for (int i = 0; i < 100 && !BetterC2DMManager.isRegistered(); i++) {
            ScreenRun.settle(100);
        }
        GeofenceManager.init(app, true);
        long end = System.currentTimeMillis() + 10000;
        while (GeofenceManager.getCurrentConfig(app) == null && System.currentTimeMillis() < end) {
            ScreenRun.settle(100);
        }
        // the config's fences are registered with the device's geofencing
        assertTrue(ShadowLog.getLogsForTag(GeofenceManager.TAG).stream()
                .anyMatch(log -> log.msg.equals("addEvent:Registered for native geofences")));

        // One fence entered and none exited; the 500 ms settle lets the fence's actions run before
        // their results are read.
        GeofenceManager.processGeofences(app, Collections.singleton("arena"), Collections.<String>emptySet());
        ScreenRun.settle(500);

        assertEquals("true", GeofenceManager.getCurrentStatePairs(app).get("inMarket"));
        List<Message> messages = MessageCache.retrieveMessageList(app);
        assertEquals("Show your ticket at the gate.", messages.get(0).getAlert());
        // the push tag action is handed to WorkManager, whose worker adds the tag and sends the device's tags to the push server
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(PushTagSyncWorker.class.getName()).get().size());
        // Built directly with a synchronous executor and run attempt 0, so doWork runs on this
        // thread and its result can be asserted; the input data adds at_arena and removes nothing.
        PushTagSyncWorker worker = new PushTagSyncWorker(app, new WorkerParameters(UUID.randomUUID(),
                PushTagSyncWorker.dataFromPushTags(Collections.singletonList("at_arena"), Collections.<String>emptyList()),
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null,
                WorkerFactory.getDefaultWorkerFactory(), null, null));
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertTrue(BetterC2DMManager.getAllTags().contains("at_arena"));
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.path.equals("/push/register")
                && r.query.contains("at_arena") && r.query.contains("GAME_START")));
        // a retried run (its earlier sync failed) sends the already stored tags again
        long syncs = StandInServer.requests().stream().filter(r -> r.path.equals("/push/register")).count();
        // Run attempt 1 marks a retry: the tag is already stored, yet the worker must still send
        // exactly one more register request, as the count check shows.
        PushTagSyncWorker retried = new PushTagSyncWorker(app, new WorkerParameters(UUID.randomUUID(),
                PushTagSyncWorker.dataFromPushTags(Collections.singletonList("at_arena"), Collections.<String>emptyList()),
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run, null,
                WorkerFactory.getDefaultWorkerFactory(), null, null));
        assertEquals(ListenableWorker.Result.success(), retried.doWork());
        assertEquals(syncs + 1, StandInServer.requests().stream().filter(r -> r.path.equals("/push/register")).count());
    }
}
