/*
 * Holds style resource ids; dialogTheme styles the permission-denied dialog.
 */
package app.picker;

public final class PickerThemeIds {

    public static final int dialogTheme = R.style.AppTheme_Dialog;
    public static final int pickerStyle = R.style.PickerStyle;
}
