/*
 * Carries one tracks string, readable both as a public field and through its getter; the
 * no-argument constructor leaves it null.
 */
package com.example.musicstore.Models;

public class BaseURL {

    public String tracks;

    public BaseURL() {

    }

    public BaseURL(String tracks) {
        this.tracks = tracks;
    }

    public String getTracks() {
        return tracks;
    }
}
