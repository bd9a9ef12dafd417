package com.example.musicstore;

/**
 * The cover of the bundled category and the start icon of the record screen.
 */
public final class CategoryResources {
    public static final int defaultCategory = R.drawable.music_category_default;
    public static final int startIcon = R.drawable.music_record_start;
}
