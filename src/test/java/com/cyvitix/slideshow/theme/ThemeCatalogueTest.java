/*
 * Drives the theme manager singleton against an example database file whose download URLs are
 * rewritten to a local mock server, with a shadowed Wi-Fi connection and registered storage stats.
 * setUp initialises the manager with a new view model, attaches the counting delegate and loads
 * the catalogue. Tests then read themes by index from the repository, start downloads with
 * handleOnItemSelected and check the delegate's counters. Downloads complete asynchronously, so
 * waitFor alternates sleeping with idling the main looper until a condition holds.
 */
package com.cyvitix.slideshow.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import app.prefs.DataStoreHolder;
import app.prefs.ThemesRepository;
import com.cyvitix.slideshow.theme.data.DownloadStatus;
import com.cyvitix.slideshow.theme.data.OnlineTheme;
import com.cyvitix.slideshow.theme.data.Theme;
import com.cyvitix.slideshow.theme.data.Transition;
import com.cyvitix.slideshow.application.SlideShowApplication;
import com.google.firebase.database.FirebaseDatabase;
import com.kitegames.slideshow.maker.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowStatFs;

import purchase.PurchaseViewModel;
import viewmodel.ThemeViewModel;

/**
 * The theme catalogue of the editor's strip: bundled themes from the assets, online ones from the
 * database node /Themes, and an online theme's zip downloaded from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeCatalogueTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started in setUp before the database file is written, because its URL goes into that file.
     */
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ThemeManager manager = ThemeManager.Companion.getInstance();
    private final List<Integer> progress = new ArrayList<>();
    private int downloaded;
    private int failures;

    /**
     * Held in a final field because the manager only gets a WeakReference to it. The counters it
     * updates are what the tests wait on and assert.
     */
    private final ThemeManagerDelegate delegate = new ThemeManagerDelegate() {
        @Override public void onThemeDownloaded() { downloaded++; }
        @Override public void onThemeSelected(Theme themeItem) { }
        @Override public void onDownloadFailed(boolean is) { failures++; }
        @Override public void updateDownloadingProgress(int position) { progress.add(position); }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        // The example database with the online theme's zip on the local server.
        String tree = new String(Files.readAllBytes(new File("stubs/data/firebase/database.json").toPath()), StandardCharsets.UTF_8)
                .replace("http://127.0.0.1:8765/", server.url("/").toString());
        // The tree just read has its fixed address replaced with the mock server's base URL. It is
        // then written to a temporary file that the database reads through the path property,
        // which tearDown clears.
        File db = tmp.newFile("database.json");
        Files.write(db.toPath(), tree.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.PATH_PROPERTY, db.getPath());
        // Online on Wi-Fi, with room on the data partition.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A single connected Wi-Fi network replaces whatever networks the shadow reports by
        // default.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // The shadow leaves the type name unset.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // Each of the three block counts is 1<<20, that is 1,048,576.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);

        // The manager is a process-wide singleton, so each test re-initialises it with a new view
        // model and its own delegate before loading the catalogue.
        ThemeViewModel viewModel = new ThemeViewModel(new ThemesRepository(DataStoreHolder.instance.getDataStore()));
        manager.initWithContext(app, viewModel);
        manager.setWeakDelegate(new WeakReference<>(delegate));
        manager.prepareThemes();
        // Runs the work posted to the main looper so the repository's theme list is filled before
        // the tests read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(FirebaseDatabase.PATH_PROPERTY);
        server.shutdown();
    }

    /**
     * Polls for up to 20 s, idling the main looper every 20 ms so callbacks posted to it reach the
     * delegate. It then asserts the condition, failing with "timed out".
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Looks up online_theme_1's position and passes it out through index[0] for
     * handleOnItemSelected. It returns the theme at that position, cast to the online type.
     */
    private OnlineTheme onlineTheme(int[] index) {
        index[0] = manager.getTargetClickPosition("online_theme_1");
        return (OnlineTheme) manager.getRepository().getTheme(index[0]);
    }

    @Test
    public void bundledThemesComeFirstInOrderWithTheirTransitionsThenOnlineOnes() {
        ArrayList<Theme> themes = manager.getRepository().getAllThemes().getValue();
        List<String> ids = new ArrayList<>();
        for (Theme t : themes) {
            ids.add(t.getId());
        }
        assertEquals(List.of("local_classic", "local_dream", "online_theme_1", "online_theme_2"), ids);

        Theme classic = themes.get(0);
        List<String> glsl = new ArrayList<>();
        for (Transition t : classic.getTransitions()) {
            glsl.add(t.getGlslFile());
        }
        assertEquals(List.of("fade.glsl", "slide_left.glsl"), glsl);
        // The bundled files are copied out of the assets where the player reads them.
        assertTrue(new File(classic.getTransitionLocalPath(1, app)).isFile());
        assertTrue(new File(classic.getAudioLocalPath(app)).isFile());
        assertTrue(new File(themes.get(1).getThumbLocalPath(app)).isFile());

        // Index 1 is the bundled local_dream and index 2 is online_theme_1, so only the online
        // theme is downloadable.
        assertFalse(manager.getRepository().isThemeDownloadable(1));
        assertTrue(manager.getRepository().isThemeDownloadable(2));
    }

    @Test
    public void onlineThemeDownloadsIntoItsFolderAndUnzipsThere() throws Exception {
        Buffer zip = new Buffer().write(Files.readAllBytes(new File("stubs/data/www/themes/online_theme_1.zip").toPath()));
        server.enqueue(new MockResponse().setBody(zip));
        int[] index = new int[1];
        OnlineTheme theme = onlineTheme(index);

        // Selecting an online theme that is not yet downloaded starts its download. The status is
        // DOWNLOADING before the call returns, and completion arrives through onThemeDownloaded.
        manager.handleOnItemSelected(index[0], false);
        assertEquals(DownloadStatus.DOWNLOADING, theme.getDownloadStatus());
        waitFor(() -> downloaded == 1);

        assertEquals("/themes/online_theme_1.zip", server.takeRequest().getPath());
        assertEquals(DownloadStatus.DOWNLOADED, theme.getDownloadStatus());
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        File folder = new File(theme.getLocalPath(app));
        // A downloaded theme goes to files/ANSLID_THEMES/online_themes/<theme id>, and the zip is
        // unpacked in place, so its fade.glsl and audio land there.
        assertEquals(new File(app.getFilesDir(), "ANSLID_THEMES/online_themes/online_theme_1"), folder);
        assertTrue(new File(folder, "fade.glsl").isFile());
        assertTrue(new File(theme.getAudioLocalPath(app)).isFile());
        assertEquals(0, failures);
    }

    @Test
    public void failedOrCancelledDownloadLeavesTheThemeToDownload() throws Exception {
        int[] index = new int[1];
        OnlineTheme theme = onlineTheme(index);

        // The connection drops.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        // Each failure is reported once through onDownloadFailed and the status returns to
        // DOWNLOADABLE, so the theme can be selected again with the next queued response.
        manager.handleOnItemSelected(index[0], false);
        waitFor(() -> failures == 1);
        assertEquals(DownloadStatus.DOWNLOADABLE, theme.getDownloadStatus());

        // The server answers with a page that is no zip.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        manager.handleOnItemSelected(index[0], false);
        waitFor(() -> failures == 2);
        assertEquals(DownloadStatus.DOWNLOADABLE, theme.getDownloadStatus());

        // Cancelled while the body trickles in: nothing is reported, the theme can be tapped again.
        Buffer zip = new Buffer().write(Files.readAllBytes(new File("stubs/data/www/themes/online_theme_1.zip").toPath()));
        // Sending 1024 bytes per 100 ms keeps the download running when cancelDownload is called
        // right after the start.
        server.enqueue(new MockResponse().setBody(zip).throttleBody(1024, 100, java.util.concurrent.TimeUnit.MILLISECONDS));
        manager.handleOnItemSelected(index[0], false);
        manager.cancelDownload();
        assertEquals(DownloadStatus.DOWNLOADABLE, theme.getDownloadStatus());
        // Waits 300 ms and idles the main looper so that any late callback would have run. The
        // counts stay at zero downloads and the two earlier failures, and nothing was unpacked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, downloaded);
        assertEquals(2, failures);
        assertFalse(new File(theme.getLocalPath(app), "fade.glsl").exists());
    }

    /**
     * The 1000dp-wide, 600dp-high mdpi screen lets the horizontal strip lay out all four themes as
     * children at once.
     */
    @Test
    @Config(qualifiers = "w1000dp-h600dp-mdpi")
    public void stripShowsBadgesAndATapSelectsTheTheme() throws Exception {
        // Every request to the local server gets a 404 in this test.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404);
            }
        });
        List<Theme> chosen = new ArrayList<>();
        // Replaces the counting delegate with one that records selections. This method holds it as
        // a local while the manager keeps only a weak reference.
        ThemeManagerDelegate selecting = new ThemeManagerDelegate() {
            @Override public void onThemeDownloaded() { }
            @Override public void onThemeSelected(Theme themeItem) { chosen.add(themeItem); }
            @Override public void onDownloadFailed(boolean is) { }
            @Override public void updateDownloadingProgress(int position) { }
        };
        manager.setWeakDelegate(new WeakReference<>(selecting));
        // Starts with the first theme selected, so the tap below moves the selection to index 1.
        manager.setSelectedIndex(0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        activity.setContentView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        PurchaseViewModel purchases = new PurchaseViewModel(((SlideShowApplication) app).getAppContainer().getAppComponent());

        manager.showThemesInContainerView(strip, purchases);
        shadowOf(Looper.getMainLooper()).idle();

        // The children follow catalogue order: classic, dream, online_theme_1, and then the second
        // online theme at index 3.
        assertEquals(4, strip.getChildCount());
        View dream = strip.getChildAt(1);
        View nightCity = strip.getChildAt(3);
        assertEquals("Dream", ((TextView) dream.findViewById(R.id.tv_theme_name)).getText().toString());
        // Online themes carry the "new" badge until downloaded; the purchasable one also the lock.
        assertEquals(View.INVISIBLE, dream.findViewById(R.id.ic_new_logo).getVisibility());
        assertEquals(View.VISIBLE, nightCity.findViewById(R.id.ic_new_logo).getVisibility());
        assertEquals(View.INVISIBLE, strip.getChildAt(2).findViewById(R.id.ic_lock_logo).getVisibility());
        assertEquals(View.VISIBLE, nightCity.findViewById(R.id.ic_lock_logo).getVisibility());

        // A tap calls onThemeSelected with that theme and updates the manager's selected index.
        dream.performClick();
        assertEquals("local_dream", chosen.get(0).getId());
        assertEquals(1, manager.getSelectedIndex());
    }
}
