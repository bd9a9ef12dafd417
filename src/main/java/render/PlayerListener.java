/*
 * Callbacks through which SlideShowRenderer reports loading, frame position, timeline size and
 * playback end to its host.
 */
package render;

public interface PlayerListener {
    void onAspectRatioChanged();

    void onFrameChanged(int frame);

    void onLoadingFinished();

    void onLoadingStarted();

    void onPlaybackStopped();

    void onTimelineChanged(TimelineInfo timelineInfo);

    void onTotalDurationChanged(int totalFrames);
}
