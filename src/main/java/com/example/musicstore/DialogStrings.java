/*
 * Holds seven R.string ids under short names: three for the discard prompt (message, confirm,
 * cancel) and four for the settings prompt (title, message, confirm, cancel).
 */
package com.example.musicstore;

/**
 * String resource ids of the store's discard and settings dialogs.
 */
public final class DialogStrings {
    public static final int discardMessage = R.string.music_discard_message;
    public static final int discardConfirm = R.string.music_discard_confirm;
    public static final int discardCancel = R.string.music_discard_cancel;
    public static final int settingTitle = R.string.music_setting_title;
    public static final int settingMessage = R.string.music_setting_message;
    public static final int settingConfirm = R.string.music_setting_confirm;
    public static final int settingCancel = R.string.music_setting_cancel;
}
