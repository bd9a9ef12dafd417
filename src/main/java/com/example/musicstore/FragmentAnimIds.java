/*
 * Exposes the slide-in and slide-out animation resources used for every fragment transition.
 */
package com.example.musicstore;

public final class FragmentAnimIds {
    public static final int exitAnim = R.anim.music_slide_out;
    public static final int enterAnim = R.anim.music_slide_in;
}
