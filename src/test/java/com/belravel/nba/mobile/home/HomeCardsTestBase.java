/*
 * Superclass that shares the server class rule with every home card test, so each subclass has it
 * started before its test and stopped after.
 */
package com.belravel.nba.mobile.home;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;

import com.belravel.nba.mobile.ScreenRun;

/** Starts the stand-in server on the start data before the app starts (the app's servers point at port 8089). */
public abstract class HomeCardsTestBase {

    @ClassRule
    public static final ExternalResource SERVER = ScreenRun.SERVER;
}
