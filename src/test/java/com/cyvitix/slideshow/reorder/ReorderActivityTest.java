/*
 * Exercises the reorder screen over a session of three square-cropped photos held in the
 * process-wide crop state, which setUp resets and refills before each test. Drag, remove and add
 * edits stay on the screen's own list until Done writes them into the session, and the tests read
 * the session through sessionPaths to check when that happens. Media-store rows and image files
 * live in a temporary folder. The grid is settled and laid out through the PickerScreen helpers so
 * that view holders exist for the current positions.
 */
package com.cyvitix.slideshow.reorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.kitegames.slideshow.maker.R;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.model.AspectRatio;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.slideshow.CropState;
import app.slideshow.ImageItem;
import app.slideshow.ReorderItemTouchCallback;
import testing.MediaStoreRows;
import testing.Parcels;
import testing.PickerScreen;

@RunWith(RobolectricTestRunner.class)
public class ReorderActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final List<String> paths = new ArrayList<>();
    private ReorderActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MediaStoreRows.install(storage.getRoot());
        // The crop state comes from getInstance, so it is reset here; otherwise images from
        // earlier tests would remain in the session.
        CropState.reset();
        AspectRatio square = new AspectRatio("1:1", 1, 1);
        CropState.getInstance().setAspectRatio(square);
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            // Each photo is a media-store row in the Camera album. The returned path serves both
            // as the session image's path and as the value the asserts expect.
            String path = MediaStoreRows.addImage(storage.getRoot(), "Camera", name, 1);
            paths.add(path);
            CropState.getInstance().addImage(new ImageItem(path, new WeakReference<>(context), square));
        }
        activity = Robolectric.buildActivity(ReorderActivity.class).setup().get();
        grid = activity.findViewById(R.id.reorderContentsRecyclerView);
        layOut();
    }

    /**
     * Called after each grid change so the next findViewHolderForAdapterPosition sees holders for
     * the current positions.
     */
    private void layOut() {
        PickerScreen.settle();
        PickerScreen.layOut(grid);
    }

    private List<String> sessionPaths() {
        List<String> out = new ArrayList<>();
        for (ImageItem item : CropState.getInstance().getImages()) out.add(item.getPath());
        return out;
    }

    @Test
    public void dragMovesRemoveDropsAndDoneStoresTheNewOrder() {
        ReorderItemTouchCallback drag = new ReorderItemTouchCallback((app.slideshow.ReorderAdapter) grid.getAdapter());
        // dragged in four directions in the grid, never swiped
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0),
                drag.getMovementFlags(grid, grid.findViewHolderForAdapterPosition(0)));
        // Moves the item rather than swapping it: a,b,c becomes b,c,a, so removing position 0 next
        // leaves c,a, which is the order Done stores below.
        drag.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));
        layOut();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reorderContentRemoveItemButton).performClick();
        layOut();
        // with two left, remove does nothing
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reorderContentRemoveItemButton).performClick();
        // Nothing has reached the session before Done.
        assertEquals(Arrays.asList(paths.get(0), paths.get(1), paths.get(2)), sessionPaths());

        activity.findViewById(R.id.doneButton).performClick();

        assertEquals(Arrays.asList(paths.get(2), paths.get(0)), sessionPaths());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void addThroughThePickerAppendsThePicksAndBackKeepsTheSession() throws Exception {
        String d = MediaStoreRows.addImage(storage.getRoot(), "Holiday", "d.jpg", 5);
        String e = MediaStoreRows.addImage(storage.getRoot(), "Holiday", "e.jpg", 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.fab).performClick();
        PickerScreen.settle();
        // Taps index 1 and then index 0 in the Holiday album; the session order asserted below
        // ends with e and then d.
        PickerScreen.tap(activity.getSupportFragmentManager(), R.id.fragment_container, "Holiday", 1);
        PickerScreen.tap(activity.getSupportFragmentManager(), R.id.fragment_container, "Holiday", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PickerScreen.picker(activity.getSupportFragmentManager(), R.id.fragment_container).requireView().findViewById(R.id.doneButton).performClick();
        PickerScreen.settle();
        assertEquals(5, grid.getAdapter().getItemCount());

        // Back leaves the session as it was and the screen stays up: the following Done still
        // commits the five-photo grid.
        activity.onBackPressed();
        assertEquals(paths, sessionPaths());
        activity.findViewById(R.id.doneButton).performClick();
        assertEquals(Arrays.asList(paths.get(0), paths.get(1), paths.get(2), e, d), sessionPaths());
    }

    @Test
    public void addAtTheLimitWhileUnpaidOpensThePaywall() throws Exception {
        // Seven more copies of the first photo bring the session to 10 images. The activity is
        // rebuilt so the new screen starts with that count.
        for (int i = 0; i < 7; i++) {
            CropState.getInstance().addImage(new ImageItem(paths.get(0), new WeakReference<>(RuntimeEnvironment.getApplication()), CropState.getInstance().getAspectRatio()));
        }
        activity = Robolectric.buildActivity(ReorderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.fab).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cropResultReplacesThatPhotosCropBox() {
        // crop.CropState is the per-photo crop box, a different type from the session's
        // app.slideshow.CropState.
        crop.CropState before = CropState.getInstance().getImages().get(1).getCropParams();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.reorderContentCropItemButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 69 is the request code that uCrop's launcher uses for its crop screen.
        assertEquals(69, started.requestCode);

        // The started intent is given to a real UCropActivity, and that screen's result intent is
        // handed back to the reorder screen in the same way.
        ActivityController<UCropActivity> cropScreen = Robolectric.buildActivity(UCropActivity.class, Parcels.copy(started.intent)).setup();
        // Tapping the minus button once and then Crop yields a box 0.9 times the old width, kept
        // square by the 1:1 ratio; for example, a width of 1000 becomes 900.
        ViewGroupFinder.button(cropScreen.get(), "-").performClick();
        ViewGroupFinder.button(cropScreen.get(), "Crop").performClick();
        Intent result = shadowOf(cropScreen.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen.get()).getResultCode());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Parcels.copy(result));
        activity.findViewById(R.id.doneButton).performClick();

        crop.CropState after = CropState.getInstance().getImages().get(1).getCropParams();
        assertNotEquals(before.getCropWidth(), after.getCropWidth());
        assertEquals(Math.round(before.getCropWidth() * 0.9f), after.getCropWidth());
        assertEquals(after.getCropWidth(), after.getCropHeight());
        // The first photo's box is unchanged, so only the cropped photo's box is replaced.
        assertEquals(before.getCropWidth(), CropState.getInstance().getImages().get(0).getCropParams().getCropWidth());
    }
}
