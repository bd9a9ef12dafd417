/*
 * Folder-name constants for theme storage and assets, read through static getters. The asset
 * folder and the local-themes storage folder have the same name but are separate constants, so
 * each can change alone.
 */
package com.cyvitix.slideshow.theme.data;

public final class ModelsKt {

    private static final String ASSETS_LOCAL_THEMES = "local_themes";

    private static final String STORAGE_LOCAL_THEMES_DIR = "local_themes";

    private static final String STORAGE_ONLINE_THEMES_DIR = "online_themes";

    private static final String STORAGE_THEMES_DIR = "ANSLID_THEMES";

    public static final String getSTORAGE_ONLINE_THEMES_DIR() {
        return STORAGE_ONLINE_THEMES_DIR;
    }

    public static final String getASSETS_LOCAL_THEMES() {
        return ASSETS_LOCAL_THEMES;
    }

    public static final String getSTORAGE_LOCAL_THEMES_DIR() {
        return STORAGE_LOCAL_THEMES_DIR;
    }

    public static final String getSTORAGE_THEMES_DIR() {
        return STORAGE_THEMES_DIR;
    }
}
