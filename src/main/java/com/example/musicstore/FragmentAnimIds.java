package com.example.musicstore;

/**
 * Animation resource ids passed in enter and exit pairs to fragment transactions.
 */
public final class FragmentAnimIds {
    public static final int exitAnim = 2130772015;
    public static final int enterAnim = 2130772011;
}
