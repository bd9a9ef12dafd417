/*
 * Plays audio from one path or URI string at a time. The first start sets the data source and
 * prepares asynchronously, and onPrepared then starts playback, stores the duration, notifies the
 * listener and launches the progress thread. Later starts resume at once. The progress thread
 * shares the volatile playing flag with pause and reset, which end its loop. After release, the
 * next start builds a fresh player and prepares it again.
 */
package com.example.musicstore;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Wraps a TrackedMediaPlayer. It prepares on the first start and, while playing, reports progress
 * to the listener every 210 ms.
 */
public class AudioPlayer {

    String TAG = this.getClass().getName();
    private TrackedMediaPlayer player;
    private PlayerListener listener;
    private String dataSource = "";
    /**
     * Volatile because the progress thread reads it in its loop condition from another thread.
     */
    public volatile boolean playing = false;
    /**
     * Set after start issues a prepare, so later starts resume directly. Reset and rebuilding
     * after release clear it.
     */
    boolean prepared = false;
    boolean percentProgress = false;
    boolean sourceIsUri = false;
    /**
     * Duration in milliseconds, cached when preparation completes.
     */
    long duration;
    public boolean started = false;
    private Thread progressThread;
    private boolean released = false;

    /**
     * The player is built at once, so the setters and getters can be used before the first start.
     */
    public AudioPlayer(Context ctx) {
        initPlayer();
    }

    private int positionOrDuration(boolean duration) {
        int at;
        if (duration)
            at = player.getDuration();
        else
            at = player.getCurrentPosition();
        return at;
    }

    /**
     * When duration is true the answer is 100. Otherwise it is position * 100 / duration, rounded
     * up: 45000 of 180000 ms gives 25, and 45001 gives 26.
     */
    private int computePercent(boolean duration) {
        int at = 100;
        if (!duration) {
            at = player.getCurrentPosition();
            int not0Duration = player.getDuration();
            // A zero duration is replaced with 100 so the division never divides by zero.
            if (not0Duration == 0)
                not0Duration = 100;
            int percent = (int) (Math.ceil((double) (at) * 100 / (double) (not0Duration)));
            Log.d("jdoe", "setProgress: " + at + " duration : " + not0Duration + " " + percent + " " + player.toString());
            at = percent;
        }
        return at;
    }

    private void initPlayer() {
        player = new TrackedMediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Runs from the player's prepared callback. The listener must already be set, because it is
     * called here without a null check.
     */
    private void onPrepared(MediaPlayer player) {
        player.start();
        this.duration = player.getDuration();
        listener.onPlayStarted();
        startProgressThread();
        started = true;
        listener.setPauseImage();
    }

    private void startProgressThread() {
        Log.d(TAG, "will publish player progress using background thread...");
        // Interrupts the previous publisher so that only the new thread keeps reporting.
        if (progressThread != null)
            progressThread.interrupt();
        progressThread = new Thread() {
            @Override
            public void run() {
                // Stops when interrupted, when the player is gone, or once pause or reset clears
                // playing.
                while (!isInterrupted() && (player != null) && playing) {
                    publishProgress(false);
                    try {
                        Thread.sleep(210);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt during the sleep clears the thread's flag, so break is what
                        // ends the loop.
                        break;
                    }
                }
            }
        };
        progressThread.start();
    }

    private void prepareSource() {

        // A prepared player already has its source, and setting it again is not allowed.
        if (prepared)
            return;
        try {
            Log.d(TAG, "setSource: " + dataSource);
            if (new File(dataSource).exists())
                Log.d(TAG, "setSource: exists");
            // An IOException is only printed. The later prepareAsync call in start then handles
            // failure through its own catch.
            player.setDataSource(dataSource);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the player directly, unlike getDuration, which returns the value cached in onPrepared.
     */
    public int getTotalDuration() {
        return player.getDuration();
    }

    public long getDuration() {
        return duration;
    }


    /**
     * Marking released turns reset into a no-op and makes start build a new player.
     */
    public void release() {
        // Released is set only when a player existed to release.
        if (player != null) {
            player.release();
            released = true;
        }
        if (progressThread != null)
            progressThread.interrupt();
    }

    public void reset() {
        // A released player cannot be reset, and the next start builds a new one anyway.
        if (released)
            return;
        Log.d("jdoe", "Reset player");
        player.reset();
        playing = false;
        // Forces the next start to set the source and prepare again.
        prepared = false;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setFilePath(String filepath) {
        // Passing the path through File normalizes its separators.
        dataSource = new File(filepath).toString();
        sourceIsUri = false;
    }

    public void setPercentProgress(boolean percentProgress) {
        this.percentProgress = percentProgress;
    }

    /**
     * Called from the progress thread, so setPlayProgress runs off the main thread. It reports a
     * percent or milliseconds depending on percentProgress.
     */
    void publishProgress(boolean duration) {
        int at = 0;
        if (percentProgress)
            at = computePercent(duration);
        else
            at = positionOrDuration(duration);
        listener.setPlayProgress(at);
    }

    public void setSource(String source) {
        dataSource = source;
    }

    public void setSourceUri(String source) {
        dataSource = source;
        sourceIsUri = true;
    }

    public void start() {
        playing = true;
        // Stays false until playback actually begins, which is later when preparation is
        // asynchronous.
        started = false;
        if (released) {
            initPlayer();
            released = false;
            prepared = false;
        }

        Log.d(TAG, "startPlaying: called");
        if (!prepared) {
            prepareSource();
            // The listener is attached before prepareAsync so the prepared callback cannot be
            // missed.
            player.setOnPreparedListener((mediaPlayer) -> {
                onPrepared(mediaPlayer);
            });
            try {
                player.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // Returns before prepared is set, so the next start tries preparing again.
                playing = false;
                return;
            }
        } else {
            player.start();
            startProgressThread();
            started = true;
            listener.setPauseImage();
        }
        // Reached on both paths. After the first call it marks that a prepare was issued, not that
        // it finished.
        prepared = true;
    }

    public void pause() {
        // Pausing a player that is not playing is skipped, which avoids an invalid-state call.
        if (!playing)
            return;
        player.pause();
        // Clearing playing ends the progress thread after its current sleep.
        playing = false;
    }

    public interface PlayerListener {
        void onPlayStarted();

        void setPlayProgress(int progress);

        void setPauseImage();
    }
}
