/*
 * Robolectric tests of the home host activity: what it shows after setup, when it starts the
 * paywall, how its broadcast receivers hold up across pause and resume, and its two-press exit.
 * setUp marks the device online on Wi-Fi and points the ping URL at a loopback address through a
 * system property. tearDown clears that property and the paywall switch, because system properties
 * outlive a single test in the same JVM. Started activities are read from the application shadow's
 * queue, and each nextStarted call takes one.
 */
package com.cyvitix.slideshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.cyvitix.slideshow.Online;
import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.cyvitix.slideshow.ui.landing.LandingFragment;
import com.kitegames.slideshow.maker.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.util.FileUtils;
import kgs.com.promobannerlibrary.NetworkChangeReceiver;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application whose shadow records granted permissions, started activities and registered
     * receivers for every test here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Online.wifi();
        // The ping address is read from this property; the loopback address keeps it off any real
        // host.
        System.setProperty("slideshow.pingUrl", "http://127.0.0.1:9/");
    }

    @After
    public void tearDown() {
        System.clearProperty("slideshow.paywallAtStart");
        System.clearProperty("slideshow.pingUrl");
    }

    /**
     * Takes the oldest activity start recorded on the application, or returns null when none is
     * queued.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The home host shows the landing screen, hides its overlay and, with media access, copies the watermark. */
    @Test
    public void hostsTheLandingScreenAndCopiesTheWatermark() {
        // Media access is granted before the build, so the watermark copy can run during setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof LandingFragment);
        assertEquals(View.GONE, main.findViewById(R.id.frame_layout_full_screen_overlay).getVisibility());
        // A non-empty file at the watermark path shows that the copy finished.
        assertTrue(new File(FileUtils.getWatermarkPath(main)).length() > 0);
        // With the paywall switch off, setup starts no other screen.
        assertNull(nextStarted());
    }

    /** When PremiumConfig says so and nothing is bought, the paywall opens at start over the overlay. */
    @Test
    public void opensThePaywallAtStartWhenConfigured() {
        // Set before the build so the activity reads it during setup; tearDown clears it again.
        System.setProperty("slideshow.paywallAtStart", "true");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(PurchaseActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The overlay is shown beneath the paywall rather than left hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame_layout_full_screen_overlay).getVisibility());
    }

    /** Each receiver is registered once, however often the screen resumes. */
    @Test
    public void receiversAreRegisteredOnceEach() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Two extra pause/resume cycles: a receiver registered on every resume would now be there
        // three times.
        controller.pause().resume().pause().resume();
        List<String> statuses = new ArrayList<>();
        // Listens for the relay's own action. It is registered after the cycles, so it counts only
        // the relays of the one connectivity broadcast below.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("status"));
            }
        }, new IntentFilter(NetworkChangeReceiver.NETWORK_CHANGE_ACTION));

        // A single connectivity change. The idle call then delivers it and any relay it causes.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one relay means exactly one network receiver; with Wi-Fi online, its status is
        // the connected text.
        assertEquals(1, statuses.size());
        assertEquals("Internet Connected", statuses.get(0));

        // The picker receiver is matched by its custom action, so one match means one
        // registration.
        List<BroadcastReceiver> pickerReceivers = shadowOf(app).getReceiversForIntent(new Intent("com.SlideshowApplication.CUSTOM_INTENT"));
        assertEquals(1, pickerReceivers.size());
        assertTrue(pickerReceivers.get(0) instanceof ImagePickerReciver);
    }

    /** Back on home asks for a second press within 1.5 s, which finishes the app. */
    @Test
    public void backAsksForASecondPressThenFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // 1.6 s is past the 1.5 s window, so the next press counts as a first press again and only
        // warns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This third press falls within the window of the second one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
