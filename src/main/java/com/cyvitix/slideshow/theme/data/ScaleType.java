/*
 * Two long constants naming image scale modes, plus one INSTANCE made in the static initializer.
 */
package com.cyvitix.slideshow.theme.data;

public final class ScaleType {

    public static final long ASPECT_FIT = 1;
    public static final long ASPECT_FILL = 2;
    public static final ScaleType INSTANCE;

    private ScaleType() {
    }

    static {
        ScaleType scaleType = new ScaleType();
        INSTANCE = scaleType;
    }
}
