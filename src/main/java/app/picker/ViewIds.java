/*
 * Every field copies one view id when the class initializes, so a lookup through a field here
 * finds the same view as a lookup through the reference it copies; no field holds state or logic.
 */
package app.picker;

/**
 * Constant aliases for the view ids that the picker and camera screens look up.
 */
public final class ViewIds {

    public static final int viewPager = R.id.viewPager;
    public static final int selectedRecyclerView = R.id.selectedRecyclerView;
    public static final int tabstripRecyclerView = R.id.tabstripRecyclerView;
    /**
     * findViewById gives null for an id absent from the searched view tree, so each of these ids
     * finds a view only in a layout that declares it.
     */
    public static final int adContainer = R.id.adContainer;
    public static final int adLayout = R.id.adLayout;
    public static final int adHeadline = R.id.adHeadline;
    public static final int adBody = R.id.adBody;
    public static final int adCallToAction = R.id.adCallToAction;
    public static final int adIcon = R.id.adIcon;
    public static final int nativeAdView = R.id.nativeAdView;
    public static final int adMediaView = R.id.adMediaView;
    public static final int adCallToActionLayout = R.id.adCallToActionLayout;
    public static final int doneButton = R.id.doneButton;
    public static final int emptyLayout = R.id.emptyLayout;
    public static final int permissionLayout = R.id.permissionLayout;
    public static final int permissionButton = R.id.permissionButton;
    public static final int cameraButton = R.id.cameraButton;
    public static final int cameraButtonSecondary = R.id.cameraButtonSecondary;
    public static final int pickerItemsRecyclerView = R.id.pickerItemsRecyclerView;
    public static final int selectionOverlay = R.id.selectionOverlay;
    public static final int selectionNumber = R.id.selectionNumber;
    public static final int pickerImageView = R.id.pickerImageView;
    /**
     * From here the fields use underscore names like the ids they copy; a lookup uses the int
     * value, not the field name, so renaming a field changes no view.
     */
    public static final int camera_root = R.id.camera_root;
    public static final int capture_button = R.id.capture_button;
    public static final int switch_camera_button = R.id.switch_camera_button;
    public static final int close_button = R.id.close_button;
    public static final int flash_button = R.id.flash_button;
    public static final int camera_view = R.id.camera_view;
    public static final int preview_container = R.id.preview_container;
    public static final int capturedImageView = R.id.capturedImageView;
    public static final int retakeTextView = R.id.retakeTextView;
    public static final int useTextView = R.id.useTextView;
    public static final int cancelButton = R.id.cancelButton;
}
