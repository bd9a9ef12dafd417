/*
 * Boots the application under Robolectric and checks what it sets up: a live wave thread, the app
 * context, the data store, and one repository object serving as both app component and
 * subscription repository. With no app store on the test machine, the real billing client reports
 * BILLING_UNAVAILABLE and owns nothing.
 */
package com.cyvitix.slideshow.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.billing.BillingState;
import app.prefs.DataStoreHolder;
import repository.AppComponent;

@RunWith(RobolectricTestRunner.class)
public class SlideShowApplicationTest {

    @Test
    public void bootsAndItsContainerGivesTheRepository() {
        SlideShowApplication app = (SlideShowApplication) RuntimeEnvironment.getApplication();
        // Idles so startup work posted to the main looper runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SlideShowApplication.getWaveThread().isAlive());
        assertSame(app.getApplicationContext(), SlideShowApplication.requireAppContext());
        assertNotNull(DataStoreHolder.instance.getDataStore());
        AppComponent repository = app.getAppContainer().getAppComponent();
        assertSame(repository, app.getAppContainer().getSubscriptionRepository());
        // no store on this machine: the real billing client answers unavailable, nothing is owned
        assertEquals(BillingState.BILLING_UNAVAILABLE, repository.getBillingState().getValue());
        assertTrue(repository.getOwnedProducts().isEmpty());
    }
}
