/*
 * Checks that the connectivity singleton's internet state follows an HTTP ping, whose URL comes
 * from the slideshow.pingUrl system property pointed at a local mock server that answers 204.
 */
package com.cyvitix.slideshow.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AppConnectivityManagerTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Cleared so that later tests in the same process do not see the stopped server's address.
        System.clearProperty("slideshow.pingUrl");
    }

    /** The ping to the (local) walled-garden URL answering 204 sets the internet state. */
    @Test
    public void internetStateFollowsThePing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(204));
        server.start();
        System.setProperty("slideshow.pingUrl", server.url("/").toString());
        AppConnectivityManager manager = AppConnectivityManager.getInstance();
        assertFalse(manager.getInternetState().getValue().connected);

        manager.init(RuntimeEnvironment.getApplication());
        // Polls for up to 10 s, idling the main looper so a state update posted to it is applied.
        // The request count check allows for repeated pings.
        long end = System.currentTimeMillis() + 10_000;
        while (!manager.getInternetState().getValue().connected && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(manager.getInternetState().getValue().connected);
        assertTrue(server.getRequestCount() >= 1);
    }
}
