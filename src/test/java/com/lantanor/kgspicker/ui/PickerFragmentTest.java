/*
 * Drives the photo picker under Robolectric inside a small host activity that gives the picker one
 * container and the camera another. Each test writes photo rows into a temporary storage folder
 * through MediaStoreRows and opens the picker through PickerLauncher. The config's
 * onImagesSelected records the handed-over paths in picked and closes the picker. Photos are then
 * tapped through PickerScreen, and the tests check labels, selection state, dialogs, broadcasts
 * and started activities. Actions post work to the main looper, so settle() follows them before
 * anything is read, and the static PickerSelection and SelectedImages are emptied after each test.
 */
package com.lantanor.kgspicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.cyvitix.slideshow.ui.ImagePickerReciver;
import com.karumi.dexter.DexterActivity;
import com.kitegames.slideshow.maker.R;
import com.lantanor.kgspicker.camera.activity.CameraActivity;
import com.lantanor.kgspicker.camera.activity.CameraFragment;
import com.lantanor.kgspicker.camera.activity.CapturedImageFragment;
import com.otaliastudios.cameraview.CameraDeviceShot;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.picker.PickerLauncher;
import data.ImageValidator;
import permissions.PermissionRequester;
import picker.PickerConfig;
import selection.PickerSelection;
import testing.MediaStoreRows;
import testing.PickerScreen;
import utils.SelectedImages;

@RunWith(RobolectricTestRunner.class)
public class PickerFragmentTest {

    /**
     * A fresh folder for each test serves as the device storage: MediaStoreRows is installed on
     * its root and each added photo is written below it.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** A screen with one container for the picker, like the app's hosts. */
    public static class Host extends FragmentActivity {
        /**
         * Both ids are generated once, when the class loads, so every Host built in a run uses the
         * same values and code outside the activity can pass them to PickerLauncher and the
         * fragment manager.
         */
        static final int CONTAINER = View.generateViewId();
        static final int CAMERA = View.generateViewId();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The camera frame is added after the picker frame, so FrameLayout draws it on top
            // when both hold a fragment.
            FrameLayout root = new FrameLayout(this);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(CONTAINER);
            root.addView(frame);
            FrameLayout camera = new FrameLayout(this);
            camera.setId(CAMERA);
            root.addView(camera);
            setContentView(root);
        }
    }

    /**
     * Filled only by the config's onImagesSelected, in the order the paths arrive; JUnit builds a
     * new test instance for each test, so it starts empty.
     */
    private final List<String> picked = new ArrayList<>();
    /**
     * Replaced on each openPicker call; the permission test opens the picker twice, and from then
     * on the helpers work on the second host.
     */
    private Host host;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted by default so the picker loads at once; tests that need a prompt deny it
        // themselves.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MediaStoreRows.install(storage.getRoot());
    }

    @After
    public void tearDown() {
        // These selection stores are static and outlive the test instance; without clearing, one
        // test's picks would carry into the next.
        PickerSelection.instance.clear();
        SelectedImages.selectionList.clear();
    }

    private void openPicker() {
        openPicker(false);
    }

    /** Opens the picker as the hosts do; with ads, the ad is asked for (and never comes). */
    private void openPicker(boolean ads) {
        // setup() takes the activity through create, start and resume, so the CONTAINER frame
        // exists before the picker's transaction.
        host = Robolectric.buildActivity(Host.class).setup().get();
        // The config allows at most 10 picks and is not ad-free; with an empty banner id and ads
        // passed as true, the ad container stays GONE, as the first test checks.
        PickerLauncher.openPicker(host, new PickerConfig() {
            public boolean isAdFree() { return false; }
            public int getMaxSelectionCount() { return 10; }
            public int getStartIndex() { return 0; }
            public String getBannerAdId() { return ""; }
            public void onImagesSelected(ArrayList<String> paths, ArrayList<Point> points) {
                picked.addAll(paths);
                // as the hosts do: the picker closes once it has handed over the photos
                PickerLauncher.closePicker(host.getSupportFragmentManager(), Host.CONTAINER, false);
            }
            public void showCameraFragment() {
                PickerLauncher.openCamera(host, host.getSupportFragmentManager(), Host.CAMERA, Host.CONTAINER);
            }
        }, false, host.getSupportFragmentManager(), Host.CONTAINER, ads);
        // Lets the picker's transaction and folder load finish, so picker() and getFolders() see
        // the loaded state.
        settle();
    }

    private void settle() {
        PickerScreen.settle();
    }

    /**
     * Returns whatever fragment sits in CONTAINER; after a denied permission nothing is added
     * there and the result is null.
     */
    private PickerFragment picker() {
        return PickerScreen.picker(host.getSupportFragmentManager(), Host.CONTAINER);
    }

    /**
     * The index counts inside the named tab's own grid, not inside All Photos.
     */
    private void tap(String tab, int index) {
        PickerScreen.tap(host.getSupportFragmentManager(), Host.CONTAINER, tab, index);
    }

    @Test
    public void picksThreePhotosFromTwoFoldersAndDoneHandsThemOverInTapOrder() throws Exception {
        // With the newest first, Camera lists a (300) then b (100), and Holiday lists c (200);
        // Camera's top value of 300 beats Holiday's 200, so Camera is folder 1.
        String a = MediaStoreRows.addImage(storage.getRoot(), "Camera", "a.jpg", 300);
        String c = MediaStoreRows.addImage(storage.getRoot(), "Holiday", "c.jpg", 200);
        String b = MediaStoreRows.addImage(storage.getRoot(), "Camera", "b.jpg", 100);
        openPicker(true);
        assertEquals(View.GONE, picker().requireView().findViewById(R.id.adContainer).getVisibility());
        // newest first: All Photos, then the folders in the order their newest photo came
        assertEquals("All Photos", picker().getFolders().get(0).getName());
        assertEquals("Camera", picker().getFolders().get(1).getName());

        // Camera index 1 is b and Holiday index 0 is c, giving "(2) Done"; All Photos index 0 is
        // a, the newest of the three.
        tap("Camera", 1);
        tap("Holiday", 0);
        TextView done = picker().requireView().findViewById(R.id.doneButton);
        assertEquals("(2) Done", done.getText().toString());
        tap("All Photos", 0);
        // Moves the looper clock 2 s so delayed work queued by the taps runs before Done is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        done.performClick();

        // Handed over as b, c, a: tap order, not gallery order.
        assertEquals(Arrays.asList(b, c, a), picked);
        settle();
        assertFalse(picker().isAdded());
        // Closing also empties the selection stores, not only the picker's view.
        assertTrue(PickerSelection.getSelectedPaths().isEmpty());
        assertTrue(PickerSelection.getSelectedImagesMap().isEmpty());
        assertTrue(SelectedImages.selectionList.isEmpty());
    }

    @Test
    public void theStripFollowsThePicksInPickOrderAndATapOnItDropsOne() throws Exception {
        // p0, p1 and p2 get 100, 99 and 98, so the Pictures grid lists them in file order and a
        // tab index equals the file number.
        String[] p = new String[3];
        for (int i = 0; i < 3; i++) {
            p[i] = MediaStoreRows.addImage(storage.getRoot(), "Pictures", "p" + i + ".jpg", 100 - i);
        }
        openPicker();
        // Picks p2, p0 and p1 in that order.
        tap("Pictures", 2);
        tap("Pictures", 0);
        tap("Pictures", 1);
        RecyclerView strip = picker().requireView().findViewById(R.id.selectedRecyclerView);
        assertEquals(3, strip.getAdapter().getItemCount());
        // A second tap on a picked photo unpicks it.
        tap("Pictures", 0); // untapped: p2, p1 stay
        assertEquals(2, strip.getAdapter().getItemCount());

        // findViewHolderForAdapterPosition returns null until the RecyclerView has been laid out.
        PickerScreen.layOut(strip);
        // Strip position 0 holds p2, the earliest remaining pick; tapping it leaves only p1
        // selected.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();

        assertEquals(Arrays.asList(p[1]), PickerSelection.getSelectedPaths());
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals("(1) Done", ((TextView) picker().requireView().findViewById(R.id.doneButton)).getText().toString());
    }

    @Test
    public void deniedStorageOffersSettingsAndTheRetryButtonAsksAgainAndLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String a = MediaStoreRows.addImage(storage.getRoot(), "Camera", "a.jpg", 300);
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        openPicker();
        // With the request denied, no picker fragment is added and the denial dialog shows
        // instead.
        answerPermission(PackageManager.PERMISSION_DENIED);

        assertNull(picker());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Denied", shadowOf(dialog).getTitle().toString());
        // The positive button opens this app's details page in system Settings, named by a
        // package: URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // allowed in Settings: the picker opens; taken away again, its retry button asks anew
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A new host and picker; with the permission back, the load gives All Photos plus Camera.
        openPicker();
        assertEquals(2, picker().getFolders().size());
        // Revoked before the retry tap so the button issues a new request; the Holiday photo added
        // meanwhile (400, now the newest) appears only after the granted answer reloads the
        // folders.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MediaStoreRows.addImage(storage.getRoot(), "Holiday", "b.jpg", 400);
        picker().requireView().findViewById(R.id.permissionButton).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        answerPermission(PackageManager.PERMISSION_GRANTED);

        // Holiday sits at index 1 because 400 beats Camera's newest value of 300.
        assertEquals(3, picker().getFolders().size());
        assertEquals("Holiday", picker().getFolders().get(1).getName());
    }

    @Test
    public void cameraShotUsedIsSavedToTheGalleryAndHandedOverAfterThePicks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String c = MediaStoreRows.addImage(storage.getRoot(), "Holiday", "c.jpg", 200);
        openPicker();
        // c becomes pick number 1 before the camera opens.
        tap("Holiday", 0);

        openCamera();
        CapturedImageFragment preview = shoot();
        View use = preview.requireView().findViewById(R.id.useTextView);
        // The shot is saved off the main thread, so this polls up to 20 times at 50 ms for the
        // image list to hold both photos.
        for (int i = 0; i < 20 && ImageValidator.loadImages(app).getImagePaths().size() < 2; i++) {
            Thread.sleep(50);
        }
        // once the saved shot is scanned (no scanner under Robolectric) the picker reloads: the
        // shot leads "All Photos" in a new "Camera" tab and the earlier pick keeps its number
        PickerLauncher.updatePhotoIndex(host.getSupportFragmentManager(), Host.CONTAINER);
        settle();
        assertEquals(Arrays.asList("All Photos", "Camera", "Holiday"), Arrays.asList(picker().getFolders().get(0).getName(),
                picker().getFolders().get(1).getName(), picker().getFolders().get(2).getName()));
        assertEquals(Integer.valueOf(1), PickerSelection.getSelectedImagesMap().get(c));
        // The handover of the shot can lag, so Use is tapped again on each round until picked
        // fills, for about a second at most.
        for (int i = 0; i < 20 && picked.isEmpty(); i++) {
            Thread.sleep(50);
            settle();
            use.performClick();
            settle();
        }

        // The earlier gallery pick comes first, then the shot, saved under DCIM/Camera in the
        // storage folder and first in the reloaded image list.
        assertEquals(2, picked.size());
        assertEquals(c, picked.get(0));
        File shot = new File(picked.get(1));
        assertEquals(new File(storage.getRoot(), "DCIM/Camera"), shot.getParentFile());
        assertTrue(shot.length() > 0);
        assertEquals(shot.getPath(), ImageValidator.loadImages(app).getImagePaths().get(0));
    }

    @Test
    public void retakeGoesBackToTheCameraAndCancelClosesItPickingNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MediaStoreRows.addImage(storage.getRoot(), "Holiday", "c.jpg", 200);
        openPicker();
        openCamera();

        // Retake puts a CameraFragment back into the same container in place of the preview.
        shoot().requireView().findViewById(R.id.retakeTextView).performClick();
        settle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(Host.CAMERA) instanceof CameraFragment);
        // A second shot is taken; cancel then empties the camera container, leaves the picker in
        // place and hands nothing over.
        shoot().requireView().findViewById(R.id.cancelButton).performClick();
        settle();

        assertNull(host.getSupportFragmentManager().findFragmentById(Host.CAMERA));
        assertTrue(picker().isAdded());
        assertTrue(picked.isEmpty());
    }

    /** Taps the picker's camera button; Dexter's screen finds CAMERA granted and the host opens the camera. */
    private void openCamera() {
        // Delayed work queued while the picker opened runs before the camera button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        picker().requireView().findViewById(R.id.cameraButton).performClick();
        // The tap only records an intent for Dexter's permission screen; building that activity
        // from the recorded intent runs its check, which finds CAMERA granted.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle();
    }

    /** The camera opened from the picker takes a shot; returns its preview once it shows. */
    private CapturedImageFragment shoot() throws InterruptedException {
        CameraFragment camera = (CameraFragment) host.getSupportFragmentManager().findFragmentById(Host.CAMERA);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Encodes a blank 40x30 bitmap as a JPEG at quality 90; the size given to deliver matches
        // it.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraDeviceShot.deliver(camera.requireView().findViewById(R.id.camera_view), jpeg.toByteArray(), 40, 30);
        // Polls up to 20 rounds of 50 ms, settling each time, until the preview fragment replaces
        // the camera in the CAMERA container.
        for (int i = 0; i < 20 && !(host.getSupportFragmentManager().findFragmentById(Host.CAMERA) instanceof CapturedImageFragment); i++) {
            Thread.sleep(50);
            settle();
        }
        return (CapturedImageFragment) host.getSupportFragmentManager().findFragmentById(Host.CAMERA);
    }

    private void answerPermission(int result) {
        // Reads the host's most recent permission request; its first permission must be
        // READ_MEDIA_IMAGES.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        // Clears the queued activity starts, so a later getNextStartedActivity sees only what the
        // answer causes, such as the Settings intent.
        shadowOf(host).clearNextStartedActivities();
        // Passes the answer straight to PermissionRequester with the request's own code and
        // permissions and a single result.
        PermissionRequester.handleResult(request.requestCode, request.requestedPermissions, new int[]{result});
        settle();
    }

    @Test
    public void eleventhPickWhileUnpaidSendsTheUpsellThatOpensThePaywall() throws Exception {
        // p0 to p10 get 100 down to 90, so tab index i is file pi.
        for (int i = 0; i < 11; i++) {
            MediaStoreRows.addImage(storage.getRoot(), "Pictures", "p" + i + ".jpg", 100 - i);
        }
        openPicker();
        // as MainActivity registers it
        host.registerReceiver(new ImagePickerReciver(), new IntentFilter("com.SlideshowApplication.CUSTOM_INTENT"));
        // Ten picks reach the config's maximum without any broadcast.
        for (int i = 0; i < 10; i++) {
            tap("Pictures", i);
        }
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        tap("Pictures", 10);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.SlideshowApplication.CUSTOM_INTENT", sent.get(0).getAction());
        // The over-limit pick is refused: the selection stays at 10 and p10 is not in it.
        assertEquals(10, PickerSelection.getSelectedImagesMap().size());
        assertFalse(PickerSelection.getSelectedPaths().contains(storage.getRoot() + "/Pictures/p10.jpg"));
        assertEquals(PurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The picker's own screen shows the picker it creates from the stored settings. */
    @Test
    public void pickerActivityShowsThePicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The config is stored in the provider singleton before the activity is built, because the
        // activity creates its picker from it.
        uc.PickerConfigProvider.Companion.getInstance().setPickerConfig(new pc.PickerConfig() {
            public boolean isAdFree() { return false; }
            public int getMaxSelectionCount() { return 10; }
            public int getStartIndex() { return 0; }
            public String getBannerAdId() { return ""; }
            public void onImagesSelected(ArrayList<String> paths, ArrayList<Point> points) { }
            public void showCameraFragment() { }
            public boolean isMultiSelect() { return false; }
            public boolean isCameraEnabled() { return false; }
            public boolean isVideoEnabled() { return false; }
        });
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class).setup().get();
        settle();
        // The picker sits directly in the activity's content view.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PickerFragment);
    }

    /** The camera screen's flash button steps through auto, on and off. */
    @Test
    public void cameraActivityFlashButtonStepsThroughTheModes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        CameraView view = camera.findViewById(R.id.camera_view);
        List<Flash> modes = new ArrayList<>();
        // Records the mode after each of three clicks: AUTO first, then ON, then OFF.
        for (int i = 0; i < 3; i++) {
            camera.findViewById(R.id.flash_button).performClick();
            modes.add(view.getFlash());
        }
        assertEquals(Arrays.asList(Flash.AUTO, Flash.ON, Flash.OFF), modes);
    }
}
