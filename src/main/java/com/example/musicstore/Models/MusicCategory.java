/*
 * Describes a music category for a list: its name, how many of its items are free, the track
 * identifiers it holds and which row kind it uses.
 */
package com.example.musicstore.Models;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MusicCategory {

    public int resource;
    public String name;
    public boolean isDefault;
    String TAG = getClass().getName();

    public int freeItems;
    /**
     * Starts empty so a category built with the no-argument constructor has a list to read; the
     * five-argument constructor replaces it with the list it receives.
     */
    public List<String> musics = new ArrayList<>();

    /**
     * The two row kinds a category can take; the constructor stores whatever value it receives in
     * viewType without checking it against these.
     */
    public static int VIEW_TYPE_DEFAULT = 101;
    public static int VIEW_TYPE_NATIVE_AD = 202;
    public int viewType;

    public MusicCategory() {
    }


    /**
     * Keeps the caller's list object itself, so later changes to that list show up through
     * getMusics.
     */
    public MusicCategory(String name, int freeItems, List<String> musics, String s, int viewType) {
        this.name = name;
        this.freeItems = freeItems;
        this.musics = musics;
        this.viewType = viewType;

        Log.d(TAG, "MusicCategory: ");
    }

    public int getFreeItems() {
        return freeItems;
    }

    public List<String> getMusics() {
        return musics;
    }

    public String getName() {
        return name;
    }
}
