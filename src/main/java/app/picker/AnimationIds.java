/*
 * Holds the slide animation resource ids that picker fragment transactions pass to
 * setCustomAnimations when the picker opens or closes.
 */
package app.picker;

public final class AnimationIds {

	public static final int enterAnimation = R.anim.picker_slide_in_up_no_alpha;
	public static final int exitAnimation = R.anim.picker_slide_out_down_no_alpha;
	public static final int popEnterAnimation = R.anim.picker_slide_in_up;
	public static final int popExitAnimation = R.anim.picker_slide_out_down;
}
