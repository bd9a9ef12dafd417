package com.lantanor.kgspicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.kitegames.slideshow.maker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.picker.PickerLauncher;
import gallery.picker.PagerFragment;
import picker.PickerConfig;
import selection.AnalyticsLogger;
import testing.MediaStoreRows;
import utils.SelectedImages;

@RunWith(RobolectricTestRunner.class)
public class PickerFragmentTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** A screen with one container for the picker, like the app's hosts. */
    public static class Host extends FragmentActivity {
        static final int CONTAINER = View.generateViewId();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(CONTAINER);
            setContentView(frame);
        }
    }

    private final List<String> picked = new ArrayList<>();
    private Host host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MediaStoreRows.install();
    }

    @After
    public void tearDown() {
        AnalyticsLogger.instance.clear();
        SelectedImages.selectionList.clear();
    }

    private void openPicker() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        PickerLauncher.openPicker(host, new PickerConfig() {
            public boolean isAdFree() { return false; }
            public int getMaxSelectionCount() { return 10; }
            public int getStartIndex() { return 0; }
            public String getBannerAdId() { return ""; }
            public void onImagesSelected(ArrayList<String> paths, ArrayList<Point> points) { picked.addAll(paths); }
            public void showCameraFragment() { }
        }, false, host.getSupportFragmentManager(), Host.CONTAINER, false);
        settle();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private PickerFragment picker() {
        return (PickerFragment) host.getSupportFragmentManager().findFragmentById(Host.CONTAINER);
    }

    /** Shows the tab and taps the photo at this index of its grid. */
    private void tap(String tab, int index) {
        ViewPager pager = picker().requireView().findViewById(R.id.viewPager);
        int page = 0;
        while (!picker().getFolders().get(page).getName().equals(tab)) page++;
        pager.setCurrentItem(page, false);
        settle();
        for (Fragment f : picker().getChildFragmentManager().getFragments()) {
            PagerFragment pageFragment = (PagerFragment) f;
            if (pageFragment.getSelectedIndex() == page && pageFragment.getView() != null) {
                RecyclerView grid = pageFragment.requireView().findViewById(R.id.pickerItemsRecyclerView);
                grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 1080, 1920);
                grid.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.pickerImageView).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no page for " + tab);
    }

    @Test
    public void picksThreePhotosFromTwoFoldersAndDoneHandsThemOverInTapOrder() throws Exception {
        String a = MediaStoreRows.addImage(storage.getRoot(), "Camera", "a.jpg", 300);
        String c = MediaStoreRows.addImage(storage.getRoot(), "Holiday", "c.jpg", 200);
        String b = MediaStoreRows.addImage(storage.getRoot(), "Camera", "b.jpg", 100);
        openPicker();
        // newest first: All Photos, then the folders in the order their newest photo came
        assertEquals("All Photos", picker().getFolders().get(0).getName());
        assertEquals("Camera", picker().getFolders().get(1).getName());

        tap("Camera", 1);
        tap("Holiday", 0);
        TextView done = picker().requireView().findViewById(R.id.doneButton);
        assertEquals("(2) Done", done.getText().toString());
        tap("All Photos", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        done.performClick();

        assertEquals(Arrays.asList(b, c, a), picked);
    }

    @Test
    public void eleventhPickWhileUnpaidSendsTheUpsellBroadcast() throws Exception {
        for (int i = 0; i < 11; i++) {
            MediaStoreRows.addImage(storage.getRoot(), "Pictures", "p" + i + ".jpg", 100 - i);
        }
        openPicker();
        for (int i = 0; i < 10; i++) {
            tap("Pictures", i);
        }
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        tap("Pictures", 10);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.SlideshowApplication.CUSTOM_INTENT", sent.get(0).getAction());
        assertEquals(10, AnalyticsLogger.getSelectedImagesMap().size());
        assertFalse(AnalyticsLogger.getSelectedPaths().contains(storage.getRoot() + "/Pictures/p10.jpg"));
    }
}
