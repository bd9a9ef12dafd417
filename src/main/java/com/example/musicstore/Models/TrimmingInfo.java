/*
 * Holds a trim window as a start and an end position. The start defaults to 0, while the end stays
 * 0 until set, which PlayingInfo and AudioPlayingInfo then report as trimmed whenever the duration
 * is positive.
 */
package com.example.musicstore.Models;

public class TrimmingInfo {

    private long trimStartPos = 0;
    private long trimEndPos;

    public long getTrimEndPos() {
        return trimEndPos;
    }

    public long getTrimStartPos() {
        return trimStartPos;
    }

    public void setTrimEndPos(long trimEndPos) {
        this.trimEndPos = trimEndPos;
    }

    public void setTrimStartPos(long trimStartPos) {
        this.trimStartPos = trimStartPos;
    }

}
