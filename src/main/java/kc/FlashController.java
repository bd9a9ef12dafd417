package kc;

/**
 * The camera screen's flash mode: off, then auto, then on, then off again.
 */
public class FlashController {

    public enum FlashMode {
        FLASH_OFF, FLASH_AUTO, FLASH_ON
    }

    private FlashMode mode = FlashMode.FLASH_OFF;

    public FlashMode getMode() {
        return mode;
    }

    /** Moves to the next mode and returns it. */
    public FlashMode next() {
        mode = FlashMode.values()[(mode.ordinal() + 1) % FlashMode.values().length];
        return mode;
    }
}
