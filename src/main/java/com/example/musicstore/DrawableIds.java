package com.example.musicstore;

/**
 * Drawables of a track row: its icon, the play, pause and idle states of its button, and the lock
 * of a paid track.
 */
public final class DrawableIds {
    public static final int defaultIcon = R.drawable.music_default_icon;
    public static final int musicIcon = R.drawable.music_icon;
    public static final int lock = R.drawable.music_lock;
    public static final int playIcon = R.drawable.music_play;
    public static final int pauseIcon = R.drawable.music_pause;
}
