/*
 * Exposes three fixed integer constants named for colors.
 */
package com.example.musicstore;

public final class ColorIds {
    public static final int backgroundColor = 2131099969;
    public static final int primaryColor = 2131099932;
    public static final int accentColor = 2131099934;
}
