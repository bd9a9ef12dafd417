/*
 * Holds the frame count and total duration that setInitialValues computes and passes to
 * onTimelineChanged.
 */
package render;

public class TimelineInfo {
    private float duration;
    private int frameCount;

    public int getFrameCount() {
        return this.frameCount;
    }

    public float getDuration() {
        return this.duration;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
