/*
 * Robolectric tests of the landing screen hosted by MainActivity: theme taps and photo picks that
 * start the editor, the free-space check on create, the order of back presses across camera and
 * picker, and the shop and menu buttons. setUp grants media and camera access, passes a temporary
 * folder to MediaStoreRows, reports 1 GiB free, builds the home activity and takes the landing
 * fragment from its content frame, then runs the clock for 500 ms. Every click and back press is
 * followed by a short clock advance so fragment transactions and posted work finish before the
 * checks.
 */
package com.cyvitix.slideshow.ui.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.slideshow.Online;
import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.cyvitix.slideshow.ui.EditPageActivity;
import com.cyvitix.slideshow.ui.MainActivity;
import com.cyvitix.slideshow.ui.MenuActivity;
import com.kitegames.slideshow.maker.R;
import com.lantanor.kgspicker.ui.PickerFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testing.MediaStoreRows;
import viewmodel.ThemeViewModel;

@RunWith(RobolectricTestRunner.class)
public class LandingFragmentTest {
    /**
     * A fresh folder for each test, passed to MediaStoreRows.install as its root.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private LandingFragment landing;

    @Before
    public void setUp() {
        Online.wifi();
        System.setProperty("slideshow.pingUrl", "http://127.0.0.1:9/");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        MediaStoreRows.install(storage.getRoot());
        freeMiB(1024);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        landing = (LandingFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Lets setup's posted and delayed work run before the fragment is used.
        settle(500);
    }

    @After
    public void tearDown() {
        System.clearProperty("slideshow.pingUrl");
    }

    private static void freeMiB(int mib) {
        // mib × 256 blocks of 4 KiB make mib MiB; for example, 14 gives 3584 blocks. The total
        // stays at 1 << 20 blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, mib * 256, mib * 256);
    }

    private static void settle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        // A 200 ms advance follows each click so the transactions and posts it started can finish.
        landing.requireView().findViewById(id).performClick();
        settle(200);
    }

    /** The fragment shown in this frame of the landing screen, or null (a removed one may still be kept for its exit animation or the back stack). */
    private Fragment shown(int frame) {
        Fragment fragment = landing.getChildFragmentManager().findFragmentById(frame);
        return fragment != null && fragment.isAdded() && !fragment.isRemoving() ? fragment : null;
    }

    private Fragment picker() {
        return shown(R.id.content_frame);
    }

    /** A theme tap opens the picker with that theme remembered; the photos then open the editor with it. */
    @Test
    public void themeTapOpensThePickerAndTheEditorGetsThatTheme() throws Exception {
        RecyclerView grid = landing.requireView().findViewById(R.id.LandingThemesRecyclerview);
        // The second cell of the grid, whose theme the editor later receives as online_theme_2.
        grid.getChildAt(1).performClick();
        settle(200);
        assertTrue(picker() instanceof PickerFragment);

        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg"));
        // Calls the fragment's selection callback directly, with two paths and no points.
        landing.onImagesSelected(paths, new ArrayList<Point>());
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(EditPageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("online_theme_2", editor.getStringExtra("selectedThemeID"));
        assertEquals(paths, editor.getStringArrayListExtra("selectedPaths"));
        // no interstitial loads (ads stand-in), so the editor plays at once
        assertFalse(editor.getBooleanExtra("SHOULD_PAUSE_PLAYER", true));
        // After a further 2.1 s, the picker has left the content frame.
        settle(2_100);
        assertNull(picker());

        // the pick reads the theme's download state once: the editor marking it downloaded later
        // reaches no observer of this pick
        assertFalse(editor.getBooleanExtra("IS_THEME_DOWNLOADED", true));
        // Read reflectively from the fragment's private field so that the same view model is
        // changed.
        ThemeViewModel themes = ReflectionHelpers.getField(landing, "themeViewModel");
        themes.setThemeDownloaded("online_theme_2", true);
        // 40 rounds of 50 ms real sleep give the background write 2 s of wall time. The main
        // looper is idled 10 ms each round so any observer gets the change.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50); // the store writes on a background thread
            settle(10);
        }
        // The extra still reads false after the update.
        assertFalse(editor.getBooleanExtra("IS_THEME_DOWNLOADED", true));
    }

    /** Under 15 MiB free, create only says so. */
    @Test
    public void createNeedsFifteenMebibytesFree() {
        // 14 MiB is under the 15 MiB limit.
        freeMiB(14);
        click(R.id.iv_create_new);
        assertEquals("Insufficient Storage", ShadowToast.getTextOfLatestToast());
        // No picker is opened.
        assertNull(picker());
    }

    /** Back closes the camera, then the picker, before it asks to leave. */
    @Test
    public void backClosesTheCameraThenThePicker() {
        click(R.id.iv_create_new);
        // Called directly after create has opened the picker, so the camera sits above it.
        landing.showCameraFragment();
        settle(200);
        assertTrue(shown(R.id.camera_container) != null);

        // The first back press closes only the camera.
        main.onBackPressed();
        settle(200);
        assertNull(shown(R.id.camera_container));
        assertTrue(picker() instanceof PickerFragment);
        main.onBackPressed();
        settle(200);
        assertNull(picker());
        // No exit toast and no finish, because both presses were spent closing fragments.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /** The shop opens the paywall for a result, the menu button the menu. */
    @Test
    public void shopOpensThePaywallAndMenuTheMenu() {
        click(R.id.btn_pro);
        // Started for a result, so it is read from the for-result queue rather than the plain one.
        ShadowActivity.IntentForResult paywall = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.class.getName(), paywall.intent.getComponent().getClassName());
        // Delivers RESULT_OK with isPurchaseSuccess true as the paywall's reply.
        shadowOf(main).receiveResult(paywall.intent, Activity.RESULT_OK, new Intent().putExtra("isPurchaseSuccess", true));
        settle(200);
        // The theme grid stays shown after the purchase result.
        assertEquals(View.VISIBLE, landing.requireView().findViewById(R.id.LandingThemesRecyclerview).getVisibility());

        // 1.6 s more, so the menu tap comes 2 s after the shop tap.
        settle(1_600);
        click(R.id.img_menu);
        // The menu start is recorded on the application's queue, not the activity's for-result
        // queue.
        assertEquals(MenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
