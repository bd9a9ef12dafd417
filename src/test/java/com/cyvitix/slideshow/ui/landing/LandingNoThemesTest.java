/*
 * Checks the home screen when the theme database is empty. An empty JSON file is handed in through
 * a system property, the activity is started on wifi, and the main looper's clock is moved forward
 * in two steps. The "check internet" view must still be hidden at 2.9 s and be shown, with the
 * "Unable to load themes" text and the empty-list layout, at 3.1 s.
 */
package com.cyvitix.slideshow.ui.landing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvitix.slideshow.Online;
import com.cyvitix.slideshow.ui.MainActivity;
import com.kitegames.slideshow.maker.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandingNoThemesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // System properties are global to the JVM, so they are cleared after each test; otherwise
        // the empty database and the ping address would still be set for later tests in the same
        // run.
        System.clearProperty("firebase.database.json");
        System.clearProperty("slideshow.pingUrl");
    }

    /** When no landing themes come, "Unable to load themes" shows after 3 s, not before. */
    @Test
    public void unableToLoadShowsAfterThreeSecondsWithoutThemes() throws Exception {
        File empty = folder.newFile("database.json");
        // "{}" is a valid but empty JSON object, so the landing screen gets no themes to show.
        Files.write(empty.toPath(), "{}".getBytes());
        System.setProperty("firebase.database.json", empty.getPath());
        // Points the ping at a loopback address, so no outside host is contacted during the test.
        System.setProperty("slideshow.pingUrl", "http://127.0.0.1:9/");
        Online.wifi();
        View home = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.contentFrame);
        TextView unableLoad = home.findViewById(R.id.unable_load);

        // 2,900 ms keeps the clock just under the 3 s threshold. The next 200 ms step brings the
        // total to 3,100 ms, which crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_900));
        assertEquals(View.GONE, home.findViewById(R.id.check_internet).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Unable to load themes", unableLoad.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.check_internet).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_item_layout).getVisibility());
    }
}
