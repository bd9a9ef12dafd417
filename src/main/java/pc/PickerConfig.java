package pc;

/**
 * The picker settings PickerActivity reads: the tree's picker.PickerConfig, plus the switches the
 * activity hands to PickerFragment.
 */
public interface PickerConfig extends picker.PickerConfig {

    boolean isMultiSelect();

    boolean isCameraEnabled();

    boolean isVideoEnabled();
}
