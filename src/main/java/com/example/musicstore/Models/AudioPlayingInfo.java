/*
 * Describes an audio clip placed on a video timeline, adding loop and fade flags and an offset on
 * the video to PlayingInfo, and orders clips by that offset. Its start, end, playable length and
 * trimmed state are all derived from the attached TrimmingInfo. A TrimmingInfo must therefore be
 * set before any of those getters is called, or they throw a NullPointerException.
 */
package com.example.musicstore.Models;

import java.util.Comparator;

public class   AudioPlayingInfo extends PlayingInfo implements Comparable<AudioPlayingInfo>, Comparator<AudioPlayingInfo> {

    boolean loop;
    boolean fadeIn;
    boolean fadeOut;
    public static final String NAME_IDENTIFIER = "#kgs$";
    long startingPontOnVideo = 0;

    @Override
    public AudioPlayingInfo clone() {
        AudioPlayingInfo audioPlayingInfo = new AudioPlayingInfo();
        audioPlayingInfo.setPath(getPath());
        audioPlayingInfo.setDuration(getDuration());
        audioPlayingInfo.setStartingTime(this.startingTime);
        audioPlayingInfo.setEndingTime(duration);
        audioPlayingInfo.setVolume(getVolume());
        audioPlayingInfo.setStartingPontOnVideo(getStartingPontOnVideo());
        audioPlayingInfo.setLoop(isLoop());
        audioPlayingInfo.setFadeIn(this.fadeIn);
        audioPlayingInfo.setFadeOut(this.fadeOut);


        audioPlayingInfo.setTrimmingInfo(getTrimmingInfo());

        return audioPlayingInfo;
    }


    @Override
    public int compare(AudioPlayingInfo o1, AudioPlayingInfo o2) {
        if (o1.startingPontOnVideo == o2.startingPontOnVideo) {
            return 0;
        }

        // The subtraction's sign gives the order: offsets 3000 and 1000 return 2000, so the first
        // clip sorts after the second.
        return (int) (o1.startingPontOnVideo - o2.startingPontOnVideo);
    }

    @Override
    public int compareTo(AudioPlayingInfo audioPlayingInfo) {
        if (this.startingPontOnVideo == audioPlayingInfo.startingPontOnVideo) {
            return 0;
        }

        return Long.compare(this.startingPontOnVideo, audioPlayingInfo.startingPontOnVideo);

    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public long getStartingPontOnVideo() {
        return startingPontOnVideo;
    }

    public void setStartingPontOnVideo(long startingPontOnVideo) {
        this.startingPontOnVideo = startingPontOnVideo;
    }


    public long getActualStartingTimeWithoutTrim() {
        return startingTime;
    }

    public long getStartingTime() {
        // Adds the trim start to the stored start: a start of 1000 with a trim start of 500 gives
        // 1500.
        return super.getStartingTime() + getTrimmingInfo().getTrimStartPos();
    }

    public long getEndingTime() {
        // Comes from the trim end alone, so the inherited ending-time field plays no part here.
        return getTrimmingInfo().getTrimEndPos();
    }

    public int getPlayableDuration() {
        // With start 1000, trim start 500 and trim end 8000, this is 8000 - 1500 = 6500.
        return (int) (getEndingTime() - getStartingTime());
    }

    public boolean isTrimmed() {
        // A nonzero stored start alone makes this true, even when the trim window covers the whole
        // clip.
        return getStartingTime() > 0 || getEndingTime() < duration;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public boolean isFadeOut() {
        return fadeOut;
    }

    public void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }
}
