/*
 * Holds drawable resource ids for three picker icons and for the camera flash modes off, auto and
 * on.
 */
package app.picker;

public final class PickerDrawableIds {

	public static final int pickerIconA = R.drawable.picker_icon_a;
	public static final int pickerIconB = R.drawable.picker_icon_b;
	public static final int pickerIconC = R.drawable.picker_icon_c;
	public static final int flash_off = R.drawable.flash_off;
	public static final int flash_auto = R.drawable.flash_auto;
	public static final int flash_on = R.drawable.flash_on;
}
