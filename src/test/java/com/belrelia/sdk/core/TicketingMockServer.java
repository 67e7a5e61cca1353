package com.belrelia.sdk.core;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;

/**
 * The ticketing host of the resources (the local stand-in's port), here a mock server that answers
 * the first ten requests with an empty JSON object.
 */
public abstract class TicketingMockServer {

    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        for (int i = 0; i < 10; i++) {
            server.enqueue(new MockResponse().setResponseCode(200).setBody("{}"));
        }
        server.start(8089);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }
}
