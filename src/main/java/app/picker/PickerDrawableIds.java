package app.picker;

/**
 * Constant aliases for the picker's drawable resource ids.
 */
public final class PickerDrawableIds {

	public static final int pickerIconA = R.drawable.picker_icon_a;
	public static final int pickerIconB = R.drawable.picker_icon_b;
	public static final int pickerIconC = R.drawable.picker_icon_c;
}
