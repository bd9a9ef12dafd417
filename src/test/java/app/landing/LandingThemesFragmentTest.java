/*
 * Drives the landing theme grid against a local HTTP server and a file-backed database tree,
 * checking what each tile shows and how a failed animation download recovers. Each test starts a
 * MockWebServer whose dispatcher serves files under stubs/data/www by request path. It copies the
 * stub database JSON into a temp file with the fixed base URL rewritten to that server, and points
 * FirebaseDatabase at that file through a system property before the fragment is added. The
 * fragment fills its RecyclerView and reports through the listener, whose calls are recorded in
 * selected and fetched.
 */
package app.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.cyvitix.slideshow.theme.data.LandingTheme;
import com.cyvitix.slideshow.theme.ui.LandingThemesRecyclerViewAdapter;
import com.google.firebase.database.FirebaseDatabase;
import com.kitegames.slideshow.maker.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's theme grid: tiles from the database node /LandingThemes, each a Lottie
 * animation fetched from its URL, with the PRO and download badges.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingThemesFragmentTest {
    /**
     * Holds each test's copy of the database tree; JUnit deletes the folder after every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit creates a new test instance per test method, so each test gets its own server and
     * port.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Themes passed to onThemeSelected, in click order; the first test reads index 0 after its
     * single click.
     */
    private final List<LandingTheme> selected = new ArrayList<>();
    /**
     * Counts onThemeInfoFetched calls; the first test expects exactly one once both tiles are laid
     * out.
     */
    private int fetched;

    /**
     * Kept in a field because the fragment only gets a WeakReference to it; without this strong
     * reference the listener could be collected before its callbacks arrive.
     */
    private final LandingThemesFragment.LandingThemeListener listener = new LandingThemesFragment.LandingThemeListener() {
        @Override public void onThemeSelected(LandingTheme theme) { selected.add(theme); }
        @Override public void onThemeInfoFetched() { fetched++; }
    };

    @After
    public void tearDown() throws Exception {
        // Cleared so a later test in the same JVM does not read a database path left by a finished
        // test.
        System.clearProperty(FirebaseDatabase.PATH_PROPERTY);
        server.shutdown();
    }

    /**
     * Polls for up to 20 seconds, draining the main looper between checks so posted UI work runs,
     * while background fetches proceed during the 20 ms sleeps; fails with "timed out" if done is
     * still false at the deadline.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void showsTheLandingThemesAsLottieTilesWithBadges() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Maps the request path onto the stub tree, for example GET /a/b.json reads
                // stubs/data/www/a/b.json; any read failure, such as a missing file, becomes a
                // 404.
                File f = new File("stubs/data/www" + request.getPath());
                try {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(f.toPath())));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        // Started here so server.url below can give the bound host and port.
        server.start();
        // Every occurrence of the stub's fixed base URL becomes this server's root URL, so each
        // theme's animation URL points at this test's server.
        String tree = new String(Files.readAllBytes(new File("stubs/data/firebase/database.json").toPath()), StandardCharsets.UTF_8)
                .replace("http://127.0.0.1:8765/", server.url("/").toString());
        File db = tmp.newFile("database.json");
        Files.write(db.toPath(), tree.getBytes(StandardCharsets.UTF_8));
        // Set before the fragment is added so the tree it loads is this rewritten copy.
        System.setProperty(FirebaseDatabase.PATH_PROPERTY, db.getPath());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LandingThemesFragment fragment = new LandingThemesFragment(true);
        fragment.setListener(new WeakReference<>(listener));
        // commitNow runs the transaction synchronously, so requireView() on the next line already
        // has the view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView grid = fragment.requireView().findViewById(R.id.LandingThemesRecyclerview);

        // Waiting for two laid-out children also waits for the data load, after which fetched
        // should already be one.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals(1, fetched);
        View sunset = grid.getChildAt(0);
        View nightCity = grid.getChildAt(1);
        assertEquals("Sunset", ((TextView) sunset.findViewById(R.id.themeName)).getText().toString());
        assertEquals("Night City", ((TextView) nightCity.findViewById(R.id.themeName)).getText().toString());
        // Only the purchasable theme wears PRO for an unpaid user; both are still to download.
        assertEquals(View.INVISIBLE, sunset.findViewById(R.id.proBadge).getVisibility());
        assertEquals(View.VISIBLE, nightCity.findViewById(R.id.proBadge).getVisibility());
        assertEquals(View.VISIBLE, sunset.findViewById(R.id.downloadBadge).getVisibility());

        // The tile's animation comes from its URL.
        LottieAnimationView animation = grid.getChildAt(1).findViewById(R.id.animationView);
        // Waits for the tile to become visible, then the composition check confirms the animation
        // was actually loaded from the server.
        waitFor(() -> animation.getVisibility() == View.VISIBLE);
        assertTrue(animation.getComposition() != null);
        // selected is read without idling the looper, so the click must deliver its LandingTheme
        // synchronously.
        grid.getChildAt(1).performClick();
        assertEquals("online_theme_2", selected.get(0).getId());
        assertTrue(selected.get(0).getPurchasable());
    }

    @Test
    public void aTileWhoseAnimationFailedOnceLoadsItOnTheNextRedraw() throws Exception {
        // Each animation fails on its first request, as on a brief network error.
        Set<String> failedOnce = new HashSet<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Set.add returns true only the first time a path is seen, so each .json path gets
                // one 503 and then the real file; other paths are served normally.
                if (request.getPath().endsWith(".json") && failedOnce.add(request.getPath())) {
                    return new MockResponse().setResponseCode(503);
                }
                try {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(new File("stubs/data/www" + request.getPath()).toPath())));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
        String tree = new String(Files.readAllBytes(new File("stubs/data/firebase/database.json").toPath()), StandardCharsets.UTF_8)
                .replace("http://127.0.0.1:8765/", server.url("/").toString());
        File db = tmp.newFile("database.json");
        Files.write(db.toPath(), tree.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.PATH_PROPERTY, db.getPath());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Clears Lottie's cache so a composition cached by another test cannot fill a tile without
        // a request, which would skip the 503.
        LottieCompositionFactory.clearCache(activity);
        LandingThemesFragment fragment = new LandingThemesFragment(true);
        fragment.setListener(new WeakReference<>(listener));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView grid = fragment.requireView().findViewById(R.id.LandingThemesRecyclerview);
        // Kept to watch getLoadingJsonSet, which must be empty, meaning both failed fetches have
        // reported, before the redraw.
        LandingThemesRecyclerViewAdapter adapter = (LandingThemesRecyclerViewAdapter) grid.getAdapter();
        // Both fetches were answered with the error and have reported back.
        waitFor(() -> grid.getChildCount() == 2 && failedOnce.size() == 2 && adapter.getLoadingJsonSet().isEmpty());

        // Redraws the tiles; a tile whose earlier load failed must request its animation again,
        // and this time the dispatcher serves the file.
        fragment.refreshItems();
        LottieAnimationView animation = grid.getChildAt(0).findViewById(R.id.animationView);
        waitFor(() -> animation.getVisibility() == View.VISIBLE);
        assertTrue(animation.getComposition() != null);
    }
}
