/*
 * Describes a piece of media to play: its path, full duration, start and end times, volume and a
 * TrimmingInfo holding the trim window. The playable length and trimmed state combine the start
 * time with that window, so a TrimmingInfo must be set before either is asked for.
 */
package com.example.musicstore.Models;

public class PlayingInfo {

    String path;
    long duration;

    public long startingTime = 0;
    /**
     * Defaults to 1 so a new item plays at the volume it is given unless changed.
     */
    float volume = 1;
    long endingTime;
    private TrimmingInfo trimmingInfo;
    public static final int PIXELS_PER_SECOND = 25;

    public PlayingInfo clone() {
        PlayingInfo audioPlayingInfo = new PlayingInfo();
        audioPlayingInfo.setPath(getPath());
        audioPlayingInfo.setDuration(getDuration());
        audioPlayingInfo.setStartingTime(getStartingTime());
        audioPlayingInfo.setEndingTime(getEndingTime());
        audioPlayingInfo.setVolume(getVolume());
        // Passes the same TrimmingInfo object, so the original and the copy share one trim window.
        audioPlayingInfo.setTrimmingInfo(getTrimmingInfo());
        return audioPlayingInfo;
    }


    public String getPath() {
        return path;
    }

    public long getStartingTime() {
        return startingTime;
    }

    public float getVolume() {
        return volume;
    }

    public long getEndingTime() {
        return endingTime;
    }


    public long getDuration() {
        return duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStartingTime(long startingTime) {
        this.startingTime = startingTime;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setEndingTime(long endingTime) {
        this.endingTime = endingTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPlayableDuration() {
        // Uses the stored end unless the trim end cuts before the full duration. With duration
        // 10000, end 10000, start 0 and a trim window of 500 to 7000, the end becomes 7000 and the
        // result is 7000 - 500 = 6500.
        long endingTime = getEndingTime();
        if (getTrimmingInfo().getTrimEndPos() < duration) {
            endingTime = getTrimmingInfo().getTrimEndPos();
        }
        return (int) (endingTime - (getStartingTime() + getTrimmingInfo().getTrimStartPos()));
    }

    public boolean isTrimmed() {
        // Unlike AudioPlayingInfo, only the trim window counts here; the stored start time is
        // ignored.
        return getTrimmingInfo().getTrimStartPos() > 0 || getTrimmingInfo().getTrimEndPos() < duration;
    }

    public void setTrimmingInfo(TrimmingInfo trimmingInfo) {
        this.trimmingInfo = trimmingInfo;
    }

    public TrimmingInfo getTrimmingInfo() {
        return trimmingInfo;
    }


}
