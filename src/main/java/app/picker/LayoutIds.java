/*
 * Every field copies its layout reference once, when the class initializes, so it holds the same
 * int as that reference; renaming a field here changes no layout file name.
 */
package app.picker;

/**
 * Constant aliases for the picker's layout resource ids.
 */
public final class LayoutIds {

    public static final int activityPicker = R.layout.activity_picker;
    public static final int activityPicker2 = R.layout.activity_picker2;
    public static final int activity_camera = R.layout.activity_camera;
    public static final int fragmentPicker = R.layout.fragment_picker;
    public static final int fragment_camera = R.layout.fragment_camera;
    public static final int fragmentCapturedImage = R.layout.fragment_captured_image;
    public static final int pagerFragment = R.layout.pager_fragment;
    public static final int pickerItem = R.layout.picker_item;
}
