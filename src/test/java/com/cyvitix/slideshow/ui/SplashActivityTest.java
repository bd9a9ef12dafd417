/*
 * Robolectric tests of the splash screen's launch counter and of when it hands over to the home
 * screen: at the video's end, at a 12 s timeout, and never twice. start always begins from Wi-Fi
 * online; for offline runs it marks every network disconnected and leaves no active network.
 * videoEnds fires the video view's completion listener by hand rather than playing the video. Each
 * check takes the application's next started activity, so null means home was not started since
 * the last check.
 */
package com.cyvitix.slideshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.VideoView;

import com.cyvitix.slideshow.Online;
import com.kitegames.slideshow.maker.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private SplashActivity start(boolean online) {
        Online.wifi();
        // The offline case turns the Wi-Fi state just set into no connection at all.
        if (!online) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (NetworkInfo info : cm.getAllNetworkInfo()) {
                shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
            }
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the work posted during setup before the test inspects the splash.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static void videoEnds(SplashActivity splash) {
        VideoView video = splash.findViewById(R.id.vv_video);
        // The listener is called directly, with no MediaPlayer passed; the idle call then runs
        // whatever the completion posted.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The splash plays its video and counts the session; offline, the video's end opens home. */
    @Test
    public void countsTheSessionAndOpensHomeWhenTheVideoEndsOffline() {
        SharedPreferences prefs = app.getSharedPreferences("session", Context.MODE_PRIVATE);
        // commit writes synchronously, so the stored 4 is in place before the splash reads it.
        prefs.edit().putInt("ses", 4).commit();
        SplashActivity splash = start(false);
        // 4 becomes 5, because each launch adds one to ses.
        assertEquals(5, prefs.getInt("ses", 0));
        assertTrue(prefs.getBoolean("show", false));
        VideoView video = splash.findViewById(R.id.vv_video);
        // The video is the raw splash resource, addressed by this app's package name and the
        // resource id.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.splash_video, shadowOf(video).getVideoURIString());
        // Nothing starts while the video is still running, even offline.
        assertNull(nextStarted());

        videoEnds(splash);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Online, the remote config alone does not leave the splash: home opens when the video has ended too. */
    @Test
    public void onlineHomeOpensAfterTheConfigAndTheVideoEnd() {
        SplashActivity splash = start(true);
        assertNull(nextStarted());
        videoEnds(splash);
        // Home starts only once the video end arrives, on top of the config step.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Without a video end, home opens after 12 s, and a later video end opens it no second time. */
    @Test
    public void homeOpensOnceAfterTwelveSeconds() {
        SplashActivity splash = start(true);
        // 11.9 s is just short of the 12 s timeout, so nothing has started; 200 ms more brings the
        // clock to 12.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11_900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The late video end must start nothing more.
        videoEnds(splash);
        assertNull(nextStarted());
    }

    /** Offline too, a video end after the 12 s timeout opens home no second time. */
    @Test
    public void offlineAVideoEndAfterTheTimeoutOpensHomeNoSecondTime() {
        SplashActivity splash = start(false);
        // 12.1 s passes the timeout while the video is still unfinished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12_100));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        videoEnds(splash);
        assertNull(nextStarted());
    }
}
