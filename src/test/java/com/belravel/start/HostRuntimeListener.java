/*
 * Installs, when the run starts, a default handler that prints an uncaught exception with its
 * thread's name to standard error.
 */
package com.belravel.start;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * What the Android runtime gives every process and a plain JVM doesn't: a default handler for uncaught exceptions.
 * The ticketing SDK's handler (installed by the app's start) passes a crash on to the one before it and ends the
 * process when there is none, so without this a background thread that fails after a test (while Robolectric tears
 * the test down) ends the whole test JVM. The crash is printed, as the runtime logs it.
 */
public class HostRuntimeListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        // Set once per run, before any test starts the app, so a handler installed later has this
        // one to pass crashes to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("FATAL EXCEPTION: " + thread.getName());
            e.printStackTrace();
        });
    }
}
