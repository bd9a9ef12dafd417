/*
 * Exposes the dialog style resource that AddMusicActivity wraps each of its alert dialogs in.
 */
package com.example.musicstore;

public final class DialogThemeIds {
    public static final int dialogTheme = R.style.MusicStoreDialogTheme;
}
