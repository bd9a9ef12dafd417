package app.audio.slideshow;

public class AudioConstants {
    /**
     * Sample rate (per channel) of the exported audio: every source is resampled to it.
     */
    public static final int DEFAULT_SAMPLE_RATE = 44100;
}
