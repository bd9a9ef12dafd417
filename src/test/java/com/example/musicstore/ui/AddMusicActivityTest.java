/*
 * Tests the music store screen against a MockWebServer and a JSON database file. setUp reads the
 * bundled "Tone A.mp3" and serves it for every path ending in ".mp3", throttled when the path
 * contains "Slow"; other paths get 404. It also writes a database whose BaseURL points at the
 * server and which lists two online categories. Each test opens AddMusicActivity and lays its
 * RecyclerViews out at 1080×1920 so that view holders exist. It taps category, track and Use with
 * 2 s clock jumps in between, then checks the outcome. tearDown shuts the server down and clears
 * the database singleton.
 */
package com.example.musicstore.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicstore.MusicStoreManager;
import com.kitegames.slideshow.maker.R;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.download.AssetCopier;
import com.google.firebase.database.FirebaseDatabase;
import app.util2.FileUtils;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AddMusicActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A new server per test instance; it is started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled by the dispatcher with every request path, in order. Tests check it to see which
     * downloads were attempted, or that none was.
     */
    private final List<String> requested = new ArrayList<>();
    private byte[] tone;
    private String tracksUrl;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // These bytes are the body of every track response, so a downloaded file can be compared
        // with them byte for byte.
        try (InputStream in = context.getAssets().open("Tone A.mp3")) {
            tone = in.readAllBytes();
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requested.add(request.getPath());
                // Any request not ending in ".mp3" gets a 404, so only track downloads succeed.
                if (!request.getPath().endsWith(".mp3")) {
                    return new MockResponse().setResponseCode(404);
                }
                MockResponse track = new MockResponse().setBody(new Buffer().write(tone));
                // Bodies for paths containing "Slow" arrive 1024 bytes every 300 ms. This makes
                // the "Slow Waves" download last long enough to read a partial percentage and
                // cancel it.
                return request.getPath().contains("Slow") ? track.throttleBody(1024, 300, TimeUnit.MILLISECONDS) : track;
            }
        });
        server.start();
        // Track URLs are built from this base plus the category and the URL-encoded file name, for
        // example "/music/Happy/Sunny%20Walk.mp3", which is the path the download test expects.
        tracksUrl = server.url("/music").toString();
        File tree = folder.newFile("database.json");
        // Happy lists two files with free_items 1, so its first track is free and its second
        // locked. Calm lists one free file. The store shows the categories after Basic in this
        // order.
        Files.write(tree.toPath(), ("{\"BaseURL\": {\"tracks\": \"" + tracksUrl + "\"}, \"Tracks\": ["
                + "{\"category\": \"Happy\", \"free_items\": 1, \"files\": [\"Sunny Walk.mp3\", \"Bright Morning.mp3\"]},"
                + "{\"category\": \"Calm\", \"free_items\": 1, \"files\": [\"Slow Waves.mp3\"]}]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database.json", tree.getPath());
        // Registers plenty of free blocks for the data directory, so the store's free-space check
        // passes. The offline test later shrinks these counts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("firebase.database.json");
        server.shutdown();
        // Each test boots the Application anew in this class loader; the database stand-in, like
        // the real one, takes its persistence setting only before first use, so it starts afresh.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the store's 2 s tap guards pass: the clock starts at the device's boot. */
    private static void waitTwoSeconds() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // An exact 1080×1920 measure and layout makes the RecyclerView bind its holders. Without
        // it, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private AddMusicActivity openStore() {
        AddMusicActivity activity = Robolectric.buildActivity(AddMusicActivity.class).setup().get();
        idle();
        return activity;
    }

    private RecyclerView gallery(AddMusicActivity activity) {
        // addMusicFragment is a static field of AddMusicActivity, so it holds whichever store was
        // opened last.
        return laidOut(AddMusicActivity.addMusicFragment.getView().findViewById(R.id.recyclerView));
    }

    /** Taps a category tile and returns the track list that opens. */
    private RecyclerView openCategory(AddMusicActivity activity, int position) {
        // The wait comes before the tap, so the tile's 2 s guard lets the click through.
        waitTwoSeconds();
        // Position 0 is Basic, 1 is Happy and 2 is Calm, matching the order checked in the listing
        // test.
        gallery(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.music_image).performClick();
        idle();
        return laidOut(AddMusicActivity.musicListFragment.getView().findViewById(R.id.recyclerView));
    }

    private static View row(RecyclerView tracks, int position) {
        // Throws a NullPointerException if the position has no bound holder, for example when the
        // list was not laid out.
        return tracks.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void use(AddMusicActivity activity) {
        // Use has its own 2 s guard, so the clock moves again before each tap.
        waitTwoSeconds();
        AddMusicActivity.musicListFragment.getView().findViewById(R.id.useTextView).performClick();
        idle();
    }

    @Test
    public void storeListsBasicThenTheDatabaseCategories() {
        AddMusicActivity activity = openStore();
        RecyclerView gallery = gallery(activity);

        // Three tiles: the bundled Basic category first, then the two database categories in file
        // order.
        assertEquals(3, gallery.getAdapter().getItemCount());
        String[] names = new String[3];
        String[] counts = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) row(gallery, i).findViewById(R.id.music_name)).getText().toString();
            counts[i] = ((TextView) row(gallery, i).findViewById(R.id.music_count)).getText().toString();
        }
        assertArrayEquals(new String[]{"Basic", "Happy", "Calm"}, names);
        // Online categories count their files. (Basic counts the bundled mp3s; Robolectric lists
        // assets of subfolders too, so its number differs from a device's here.)
        assertEquals("2", counts[1]);
        assertEquals("1", counts[2]);
    }

    @Test
    public void useOnAFreeBundledTrackReturnsResult801WithItsPathAndDuration() {
        // The result path expected below lies in the "Default" music folder, where this test
        // expects the bundled tone to be after the copier is built.
        new AssetCopier(context);
        String path = new File(FileUtils.getMusicDir("Default", context), "Tone A.mp3").getPath();
        // Gives that path a 3000 ms duration in the media player shadow. The result's
        // AUDIO_DURATION must echo it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AddMusicActivity activity = openStore();

        RecyclerView tracks = openCategory(activity, 0);
        assertEquals("Tone A", ((TextView) row(tracks, 0).findViewById(R.id.trackTitle)).getText().toString());
        // A bundled track shows no lock icon.
        assertEquals(View.GONE, row(tracks, 0).findViewById(R.id.unlockImage).getVisibility());
        row(tracks, 0).findViewById(R.id.itemLayout).performClick();
        idle();
        use(activity);

        assertTrue(activity.isFinishing());
        // 801 is the result code the editor reads for a chosen track, paired with the path and
        // duration extras.
        assertEquals(801, shadowOf(activity).getResultCode());
        assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra(AddMusicActivity.AUDIO_PATH));
        assertEquals(3000L, shadowOf(activity).getResultIntent().getLongExtra(AddMusicActivity.AUDIO_DURATION, -1));
    }

    @Test
    public void aPaidTrackWhileUnpaidAsksForThePaywall() {
        // The space is encoded as %20, so this string must match exactly the data source the
        // screen plays for the locked track.
        String url = tracksUrl + "/Happy/Bright%20Morning.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ActivityController<AddMusicActivity> controller = Robolectric.buildActivity(AddMusicActivity.class).setup();
        AddMusicActivity activity = controller.get();
        idle();
        // The editor's store manager hears the store's purchase requests.
        final int[] paywallRequests = {0};
        // The manager is attached as a lifecycle observer and only counts onOpenPurchase calls.
        // This shows whether Use on a locked track reaches the purchase flow.
        MusicStoreManager manager = new MusicStoreManager(activity, false, false, false);
        manager.setListener(new MusicStoreManager.PurchaseListener() {
            @Override
            public void onOpenPurchase() {
                paywallRequests[0]++;
            }

            @Override
            public void onMusicSelected(String musicName) {
            }
        });
        activity.getLifecycle().addObserver(manager);

        RecyclerView tracks = openCategory(activity, 1);
        // The first free_items tracks are free, the rest locked.
        assertEquals(View.GONE, row(tracks, 0).findViewById(R.id.unlockImage).getVisibility());
        assertEquals(View.VISIBLE, row(tracks, 1).findViewById(R.id.unlockImage).getVisibility());
        row(tracks, 1).findViewById(R.id.itemLayout).performClick();
        idle();
        use(activity);

        // Exactly one paywall request, the screen stays open, and the locked track is never
        // downloaded.
        assertEquals(1, paywallRequests[0]);
        assertFalse(activity.isFinishing());
        assertFalse(new File(FileUtils.getMusicDir("Happy", context), "Bright Morning.mp3").exists());
        // Drives the activity through destroy, so the observing manager also sees the full
        // teardown.
        controller.pause().stop().destroy();
        assertEquals(Lifecycle.State.DESTROYED, activity.getLifecycle().getCurrentState());
    }

    @Test
    public void aFreeTrackDownloadsFromTheServerIntoItsCategoryFolder() throws Exception {
        String url = tracksUrl + "/Happy/Sunny%20Walk.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AddMusicActivity activity = openStore();

        RecyclerView tracks = openCategory(activity, 1);
        row(tracks, 0).findViewById(R.id.itemLayout).performClick();
        idle();
        use(activity);
        // Polls up to 1500 × 10 ms, about 15 s, idling each round so that the download's
        // completion can finish the activity.
        for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }

        File file = new File(FileUtils.getMusicDir("Happy", context), "Sunny Walk.mp3");
        assertTrue(activity.isFinishing());
        assertTrue(requested.contains("/music/Happy/Sunny%20Walk.mp3"));
        assertArrayEquals(tone, Files.readAllBytes(file.toPath()));
        // No ".part" file is left beside the finished track.
        assertFalse(new File(file.getPath() + ".part").exists());
        assertEquals(801, shadowOf(activity).getResultCode());
        assertEquals(file.getPath(), shadowOf(activity).getResultIntent().getStringExtra(AddMusicActivity.AUDIO_PATH));
        assertEquals(3000L, shadowOf(activity).getResultIntent().getLongExtra(AddMusicActivity.AUDIO_DURATION, -1));
    }

    @Test
    public void aDownloadShowsProgressAndCancelGoesBackToTheList() throws Exception {
        String url = tracksUrl + "/Calm/Slow%20Waves.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AddMusicActivity activity = openStore();

        RecyclerView tracks = openCategory(activity, 2);
        row(tracks, 0).findViewById(R.id.itemLayout).performClick();
        idle();
        use(activity);
        TextView progress = activity.findViewById(R.id.progressText);
        // Waits up to 10 s for the progress text to leave "0%". The throttled body keeps it below
        // 100% when read.
        for (int i = 0; i < 1000 && "0%".equals(progress.getText().toString()); i++) {
            Thread.sleep(10);
            idle();
        }
        int percent = Integer.parseInt(progress.getText().toString().replace("%", ""));
        assertTrue(percent > 0 && percent < 100);

        activity.findViewById(R.id.cancelDownload).performClick();
        idle();
        // A real one-second sleep, then another idle, lets the download react to the cancel and
        // post its fragment change back to the main looper.
        Thread.sleep(1000);
        idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("download_music"));
        assertTrue(AddMusicActivity.musicListFragment.isVisible());
        assertFalse(activity.isFinishing());
        // A cancelled download leaves no track file in the category folder.
        assertFalse(new File(FileUtils.getMusicDir("Calm", context), "Slow Waves.mp3").exists());
    }

    @Test
    public void aPickedTrackWithoutAFilePathReopensThePicker() {
        AddMusicActivity activity = openStore();
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        // The provider knows no file path for the pick.
        shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        // Calls onActivityResult directly with request code 801 and the picked URI, as a file
        // picker would return it.
        activity.onActivityResult(801, Activity.RESULT_OK, new Intent().setData(picked));

        assertFalse(activity.isFinishing());
        assertEquals("Unsupported Format!", ShadowToast.getTextOfLatestToast());
    }

    private static boolean shows(View view, String text) {
        // isShown also requires every ancestor to be visible, so text inside a hidden banner does
        // not count.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void withoutNetworkOrFreeSpaceNoDownloadStarts() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tracksUrl + "/Happy/Sunny%20Walk.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        AddMusicActivity activity = openStore();
        RecyclerView tracks = openCategory(activity, 1);

        // Offline, a track not yet downloaded neither plays nor downloads: the banner says why.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(tracks, 0).findViewById(R.id.itemLayout).performClick();
        idle();
        use(activity);
        assertTrue(shows(activity.getWindow().getDecorView(), "No Internet Connection"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("download_music"));

        // Online with under 25 MB free, Use only says so.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Shrinks the registered data directory below the 25 MB the store requires, while the
        // network is back.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        row(tracks, 0).findViewById(R.id.itemLayout).performClick();
        idle();
        use(activity);
        assertEquals("Insufficient Storage", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("download_music"));
        assertFalse(activity.isFinishing());
        // Neither attempt reached the server, so no download of the track was started.
        assertFalse(requested.contains("/music/Happy/Sunny%20Walk.mp3"));
    }
}
