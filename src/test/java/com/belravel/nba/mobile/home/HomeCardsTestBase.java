package com.belravel.nba.mobile.home;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.StandInServer;

/** Starts the stand-in server on the start data before the app starts (the app's servers point at port 8089). */
public abstract class HomeCardsTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(8089, CardListHarness.DATA);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }
}
