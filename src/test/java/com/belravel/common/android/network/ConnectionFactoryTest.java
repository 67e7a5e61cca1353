/*
 * Sends three GET requests through ConnectionFactory to a local MockWebServer, which hands out its
 * queued responses in request order: a 200 with a body, a 404 with an XML error, then a 503. Setup
 * configures both caches before any request, so the first good answer can be stored and replayed
 * later. The order of calls matters because each queued response is consumed by exactly one
 * request, and the third call depends on the first having succeeded.
 */
package com.belravel.common.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * A25: requests through ConnectionFactory on the cached client: the answer, the server's XML error, and the
 * offline cache answering when the server fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionFactoryTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        CacheUtils.configureInternalCache(context);
        CacheUtils.configureOfflineCache(context);
    }

    @After
    public void tearDown() throws Exception {
        // A new server is started for each test and shut down here, so queued responses never
        // carry over into another test.
        server.shutdown();
    }

    @Test
    public void answersErrorsAndOfflineCache() throws Exception {
        String url = server.url("/feeds/lines.xml").toString();
        server.enqueue(new MockResponse().setBody("<Lines><Player Name=\"A\"/></Lines>"));
        server.enqueue(new MockResponse().setResponseCode(404)
                .setBody("<Error><Title>Not here</Title><Message>No such feed</Message></Error>"));
        server.enqueue(new MockResponse().setResponseCode(503));

        Connection ok = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null,
                false, false, false);
        assertTrue(ok.successfulResponse());
        assertEquals("<Lines><Player Name=\"A\"/></Lines>", new String(ok.data, StandardCharsets.UTF_8));

        // The extra query makes this a different URL, so nothing cached for the first URL can
        // answer it, and the server's error XML is parsed into errorTitle and errorMessage.
        Connection missing = ConnectionFactory.getConnection(url + "?v=2", ConnectionFactory.RequestMethod.GET, null,
                null, null, false, false, false);
        assertFalse(missing.successfulResponse());
        assertEquals(404, missing.code);
        assertEquals("Not here", missing.errorTitle);
        assertEquals("No such feed", missing.errorMessage);

        // the server fails: the last good answer comes from the offline cache
        Connection offline = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null,
                false, false, false);
        assertTrue(offline.successfulResponse());
        assertEquals("<Lines><Player Name=\"A\"/></Lines>", new String(offline.data, StandardCharsets.UTF_8));
        // Three requests show that the last call still reached the server and got the 503 before
        // the cached body was used.
        assertEquals(3, server.getRequestCount());
    }
}
