/*
 * Tests the app from its start: AppLauncher.launch boots it from the launcher intent and follows
 * the activities it starts. One test checks the home screen's theme grid and its screenshot. The
 * other goes from Create through the picker to the editor. The picker is reached as a child of the
 * landing fragment, and photos are tapped on its first page after that page's grid is laid out by
 * hand.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvitix.slideshow.render.PlayerInitInfo;
import com.cyvitix.slideshow.theme.ThemeManager;
import com.cyvitix.slideshow.ui.EditPageActivity;
import com.cyvitix.slideshow.ui.EditorTestSupport;
import com.cyvitix.slideshow.ui.MainActivity;
import com.cyvitix.slideshow.ui.SplashActivity;
import com.cyvitix.slideshow.ui.landing.LandingFragment;
import com.kitegames.slideshow.maker.R;
import com.lantanor.kgspicker.ui.PickerFragment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import gallery.picker.PagerFragment;
import testing.MediaStoreRows;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private static LandingFragment landing(MainActivity main) {
        // The landing fragment is the one in MainActivity's contentFrame.
        return (LandingFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** From the launcher, the splash screen opens the home screen with the landing screen and its theme grid. */
    @Test
    public void splashOpensHomeWithTheLandingThemeGrid() throws Exception {
        List<Activity> screens = AppLauncher.launch();

        // Only the first two screens are compared: splash, then home.
        assertEquals(Arrays.asList(SplashActivity.class, MainActivity.class), Arrays.asList(screens.get(0).getClass(), screens.get(1).getClass()));
        assertTrue(screens.get(0).isFinishing());
        View home = landing((MainActivity) screens.get(1)).requireView();
        RecyclerView grid = home.findViewById(R.id.LandingThemesRecyclerview);
        assertTrue(grid.getAdapter().getItemCount() > 0);
        // a tile fills most of its column, at its 155:250 shape
        View tile = grid.getChildAt(0);
        // The arithmetic is integer: with a 1080-wide grid of 3 columns a column is 360, so the
        // tile must be wider than 270.
        assertTrue(tile.getWidth() > grid.getWidth() / ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() * 3 / 4);
        // A 155:250 tile is taller than it is wide.
        assertTrue(tile.getHeight() > tile.getWidth());
        assertEquals(View.GONE, home.findViewById(R.id.no_item_layout).getVisibility());
        // launch names each screenshot by the order its screen was reached, so the home screen's
        // file is 2-MainActivity.
        assertTrue(new File(AppLauncher.SCREENS, "2-MainActivity.png").length() > 0);
    }

    /** Create, then two photos picked and Done, opens the editor with them. */
    @Test
    public void createThenTwoPhotosPickedOpensTheEditorWithThem() throws Exception {
        // Granted and installed before launch so the picker finds these photos; a (200) is newer
        // than b (100), so All Photos shows a at index 0 and b at index 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MediaStoreRows.install(storage.getRoot());
        String a = MediaStoreRows.addImage(storage.getRoot(), "Camera", "a.jpg", 200);
        String b = MediaStoreRows.addImage(storage.getRoot(), "Camera", "b.jpg", 100);
        // Entry 1 of the reached screens is the home screen.
        MainActivity main = (MainActivity) AppLauncher.launch().get(1);

        main.findViewById(R.id.iv_create_new).performClick();
        // Half a second of looper time lets the Create tap open the picker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PickerFragment picker = (PickerFragment) landing(main).getChildFragmentManager().findFragmentById(R.id.content_frame);
        // Picks b, then a.
        tap(picker, 1);
        tap(picker, 0);
        ((TextView) picker.requireView().findViewById(R.id.doneButton)).performClick();

        // Done starts the editor with the paths in tap order under selectedPaths.
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditPageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList(b, a), editor.getStringArrayListExtra("selectedPaths"));
        // the device's media decoders, for the theme's music
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(EditorTestSupport.AUDIO_MS, 0));
        // The first theme's audio path is resolved through the home activity.
        EditorTestSupport.registerAudio(ThemeManager.Companion.getInstance().getFirstTheme().getAudioLocalPath(main));
        Activity edit = AppLauncher.start(editor);
        // Lets the editor run for up to 2 s; any activity it starts in that time is ignored.
        AppLauncher.runUntilNextScreen(2_000);
        AppLauncher.screenshot(edit, "3-EditPageActivity");
        assertTrue(!edit.isFinishing());
        // The editor's private playerInitInfo keeps the paths in the same order.
        assertEquals(Arrays.asList(b, a), ((PlayerInitInfo) ReflectionHelpers.getField(edit, "playerInitInfo")).imagePaths);
    }

    /** Taps the photo at this index of the picker's first page (All Photos). */
    private static void tap(PickerFragment picker, int index) {
        // Page 0 is All Photos.
        ViewPager pager = picker.requireView().findViewById(R.id.viewPager);
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The child fragments can include other pages, so the loop looks for the one at index 0
        // that has a view.
        for (Fragment f : picker.getChildFragmentManager().getFragments()) {
            if (((PagerFragment) f).getSelectedIndex() == 0 && f.getView() != null) {
                RecyclerView grid = f.requireView().findViewById(R.id.pickerItemsRecyclerView);
                // An exact 1080x1920 measure and layout create the grid's view holders, without
                // which findViewHolderForAdapterPosition returns null.
                grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 1080, 1920);
                grid.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.pickerImageView).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        // Reached when no page at index 0 has a view.
        throw new AssertionError("no photo page");
    }
}
