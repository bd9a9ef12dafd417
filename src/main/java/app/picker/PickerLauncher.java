/*
 * Opens, confirms, refreshes and closes the image picker, and can open the camera over it, using
 * fragment transactions on a FragmentManager the caller supplies. openPicker branches on the
 * config's ad-free flag. Without it, it asks for storage access and, once granted, builds a
 * PickerFragment wired to the config's callbacks and swaps it into the container. With it, it asks
 * for storage and camera access and starts a separate picker activity. The config and the last
 * fragment it built are kept in static fields that every caller shares.
 */
package app.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantanor.kgspicker.camera.activity.CameraFragment;
import com.lantanor.kgspicker.ui.Picker2Activity;
import com.lantanor.kgspicker.ui.PickerFragment;

import java.util.ArrayList;

import selection.PickerSelection;
import picker.PickerConfig;
import gallery.picker.GalleryCallback;
import permissions.PermissionCallback;
import utils.SelectedImages;

public class PickerLauncher {

    /**
     * Shared static state: each openPicker call overwrites the config, and each granted request
     * overwrites the fragment.
     */
    private static PickerFragment pickerFragment;
    private static PickerConfig pickerConfig;

    /**
     * Does nothing unless the container holds a fragment, and that fragment must be a
     * PickerFragment or the cast throws. Both shared selection lists are cleared before removal,
     * so no selection survives the close.
     */
    public static void closePicker(FragmentManager fragmentManager, int containerId, Boolean clearAll) {
        PickerFragment fragment = (PickerFragment) fragmentManager.findFragmentById(containerId);
        Log.i("robin-->", "  fragmentCount: " + fragmentManager.getBackStackEntryCount());
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Log.i("robin-->", "  clearAll closePicker");
            PickerSelection.instance.clear();
            SelectedImages.selectionList.clear();
            fragmentTransaction.setCustomAnimations(AnimationIds.exitAnimation, AnimationIds.popExitAnimation, AnimationIds.enterAnimation, AnimationIds.popEnterAnimation);
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state, though the removal is then lost if that saved state is restored.
            fragmentTransaction.remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * API 33 and up asks for READ_MEDIA_IMAGES, API 30 to 32 asks for the external read
     * permission, and API 29 and older asks for both write and read. For example, API 31 yields
     * only the read permission.
     */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES"};
        }
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        } else {
            return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"};
        }
    }

    /**
     * Starts from the three-permission list used on API 29 and older and replaces it on newer
     * versions, so the camera permission is present in every case.
     */
    public static String[] getPermissionsWithCamera() {
        String[] permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA"};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.CAMERA"};
        } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.CAMERA"};
        }

        return permissions;
    }

    /**
     * Returns the single permission used for grant checks: media images on API 33 and up, external
     * read on API 30 to 32, and external write on API 29 and older.
     */
    public static String getStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return "android.permission.READ_MEDIA_IMAGES";
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return "android.permission.READ_EXTERNAL_STORAGE";
        } else {
            return "android.permission.WRITE_EXTERNAL_STORAGE";
        }
    }


    /**
     * Adds the camera instead of replacing the picker, so the picker stays underneath, and the
     * back stack entry lets back close the camera. The callback gets the picker's container id,
     * not the camera's, so camera events reach the picker fragment.
     */
    public static void openCamera(Activity activity, FragmentManager fragmentManager, int layoutContainer, int pickerConta) {
        Log.d("camera", "Camera open call..");
        CameraFragment cameraFragment = CameraFragment.newInstance(layoutContainer);
        cameraFragment.setCallback(new PickerCameraCallback(activity, fragmentManager, pickerConta));
        fragmentManager
                .beginTransaction()
                .add(layoutContainer, cameraFragment)
                .addToBackStack(cameraFragment.getTag())
                .commitAllowingStateLoss();
    }

    /**
     * Stores the config first, then checks permissions. The picker UI appears only from the
     * permission callback, possibly after the user answers a system prompt.
     */
    public static void openPicker(final Activity activity, final PickerConfig config, Boolean enableCamera, FragmentManager fragmentManager, int layoutResId, boolean multiDeselect) {
        pickerConfig = config;
        if (!config.isAdFree()) {
            PermissionHelper.requestStorage(activity, new PermissionCallback() {

                @Override
                public void permissionGranted() {
                    Log.d("mycurrentScenario", "granted");
                    if (config != null) {
                        // The photos the host already holds count against the limit.
                        PickerSelection.instance.setReservedCount(config.getStartIndex());
                        pickerFragment = PickerFragment.Factory.create(config.getMaxSelectionCount(),
                                config.getMinSelection(),
                                multiDeselect,
                                config.getMaxSelectionCount(),
                                config.isAdFree(),
                                config.isAdFree(),
                                enableCamera,
                                multiDeselect,
                                config.getBannerAdId());

                        if (!config.isAdFree()) {
                            pickerFragment.setPickerCallbacks(new GalleryCallback() {
                                @Override
                                public void onDismiss() {
                                    config.notifyDismissed();
                                }

                                // Exceptions from the host's handler are caught and printed so
                                // they do not propagate back into the picker fragment.
                                @Override
                                public void onImagesPicked(ArrayList<String> selectedImagePaths, ArrayList<Point> screenRatios) {
                                    try {
                                        config.onImagesSelected(selectedImagePaths, screenRatios);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Camera access granted inside the picker is handed to the
                                // config's showCameraFragment.
                                @Override
                                public void onCameraPermissionGranted() {
                                    config.showCameraFragment();
                                }
                            });

                            // Replaces whatever the container holds and records the entry under
                            // the name pickerFragmentId, so back pops the picker.
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(AnimationIds.enterAnimation, AnimationIds.popExitAnimation, AnimationIds.enterAnimation, AnimationIds.popExitAnimation);
                            fragmentTransaction.replace(layoutResId, pickerFragment);
                            fragmentTransaction.addToBackStack("pickerFragmentId");
                            fragmentTransaction.commitAllowingStateLoss();
                        }

                    }
                }

                @Override
                public void permissionRefused() {
                    Log.d("mycurrentScenario", "refused");
                    PermissionHelper.showPermissionDeniedDialog(activity, PermissionMessageIds.permissionDeniedMessage);
                }
            });
        } else {
            // The ad-free path also needs camera access and opens Picker2Activity instead of a
            // fragment. A refusal shows the camera message rather than the storage one.
            PermissionHelper.requestStorageAndCamera(activity, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    activity.startActivity(new Intent(activity, Picker2Activity.class));
                }

                @Override
                public void permissionRefused() {
                    PermissionHelper.showPermissionDeniedDialog(activity, PermissionMessageIds.permissionCameraMessage);
                }
            });
        }
    }

    /**
     * The container must hold a PickerFragment: if it is empty, the call throws a
     * NullPointerException, and any other fragment type fails the cast.
     */
    public static void confirmPicker(FragmentManager fragmentManager, int layoutResId) {
        PickerFragment fragment = (PickerFragment) fragmentManager.findFragmentById(layoutResId);
        fragment.confirmSelection();
    }

    /**
     * Has the same precondition as confirmPicker and runs through PhotoIndexUpdater after the
     * camera saves a photo.
     */
    public static void updatePhotoIndex(FragmentManager fragmentManager, int layoutResId) {
        PickerFragment fragment = (PickerFragment) fragmentManager.findFragmentById(layoutResId);
        fragment.updateFolderSelection(1);
    }
}
