package app.audio.slideshow;

/**
 * Common base of the sample containers handed out by the audio items.
 */
public class SampleBase {
}
