/*
 * A MediaPlayer that records whether it is playing or paused after each successful start, pause or
 * stop. The flags change only after the superclass call returns, so a thrown IllegalStateException
 * leaves them unchanged.
 */
package com.example.musicstore;

import android.media.MediaPlayer;

public class TrackedMediaPlayer extends MediaPlayer {
    private boolean playing;

    private boolean paused;

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        playing = false;
        paused = true;
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        playing = true;
        paused = false;
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        playing = false;
        // Stopping clears both flags, so a stopped player counts as neither playing nor paused.
        paused = false;
    }

}
