/*
 * Three flags that SlideShowRenderer's control methods set and renderFrame reads on the render
 * thread. All of them start true, so a new player counts as stopped, paused and seeking until play
 * is called. The fields are plain and unsynchronized.
 */
package render;

public class PlayerState {
    private boolean stopped = true;
    private boolean paused = true;
    private boolean seeking = true;

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isSeeking() {
        return this.seeking;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public String toString() {
        return "PlayerState{stopVedio=" + this.stopped + ", pauseVideo=" + this.paused + ", seekVideo=" + this.seeking + '}';
    }
}
