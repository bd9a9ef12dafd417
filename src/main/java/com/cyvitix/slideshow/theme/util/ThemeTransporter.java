/*
 * Builds and fills the theme storage under the app's private files directory: a local-themes tree
 * copied from bundled assets, and an online-themes tree where each theme gets a folder holding an
 * empty zip file. The path getters all compose filesDir, then the themes directory, then the local
 * or online directory. Copying lists the local-themes asset folder, then each theme's items,
 * creating the theme folder and streaming every item that is not already present. Checked I/O
 * exceptions leave the public methods unchecked through rethrow.
 */
package com.cyvitix.slideshow.theme.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.cyvitix.slideshow.theme.data.ModelsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import logging.DebugLog;

public final class ThemeTransporter {
    public static final ThemeTransporter INSTANCE = new ThemeTransporter();

    private ThemeTransporter() {
    }

    /**
     * A file counts as copied only when it exists and holds at least two bytes. An empty or
     * one-byte file is written again on the next copy.
     */
    private final boolean isFileAlreadyCopied(File file) {
        return file.exists() && file.length() > 1;
    }

    private final String createDirectoryForOnlineThemesInSdCard(Context context) {
        String absolutePathForOnlineThemes = getAbsolutePathForOnlineThemes$app_release(context);
        DebugLog.log("path to online themes " + absolutePathForOnlineThemes);
        // mkdirs returns false when the directory already exists, so the log marks only the first
        // creation. The path is returned either way.
        if (new File(absolutePathForOnlineThemes).mkdirs()) {
            DebugLog.log("online themes directory is created");
        }
        return absolutePathForOnlineThemes;
    }

    /**
     * Yields onlineDir/<name>/<name>.zip. For example, "beach" gives .../beach/beach.zip. An
     * existing zip is kept as is, because createNewFile does not truncate. A failed mkdir is
     * ignored, and it surfaces only if createNewFile then throws.
     */
    public final File createFileToSaveOnlineThemeContent(String contentDirName, Context context) {
        try {
            String onlineThemesDir = createDirectoryForOnlineThemesInSdCard(context);
            File file = new File(onlineThemesDir + File.separator + contentDirName);
            file.mkdir();
            File zipFile = new File(file.getAbsolutePath() + File.separator + (contentDirName + ".zip"));
            zipFile.createNewFile();
            return zipFile;
        } catch (Throwable throwable) {
            // rethrow never returns; the throw only tells the compiler that this path ends.
            throw rethrow(throwable);
        }
    }

    public final void copyAssetsThemesToSdCard$app_release(Context context) {
        try {
            String localThemesDir = createDirectoryForLocalThemesInSdCard(context);
            AssetManager assets = context.getAssets();
            String[] themeNames = assets.list(ModelsKt.getASSETS_LOCAL_THEMES());
            // A null listing becomes a NullPointerException, which the catch below passes on.
            Objects.requireNonNull(themeNames);
            for (String themeName : themeNames) {
                // An asset manager that lists the nested entries gives "<theme>/<item>" here.
                int slash = themeName.indexOf('/');
                // An entry like "t1/a.png" splits into theme "t1" and item "a.png". An entry with
                // no slash, or with one at index 0, is treated as a theme folder and listed.
                if (slash > 0) {
                    copyThemeFilesIntoSdCard(context, themeName.substring(slash + 1), localThemesDir, themeName.substring(0, slash));
                    continue;
                }
                String[] themeItems = assets.list(ModelsKt.getASSETS_LOCAL_THEMES() + "/" + themeName);
                Objects.requireNonNull(themeItems);
                for (String itemName : themeItems) {
                    copyThemeFilesIntoSdCard(context, itemName, localThemesDir, themeName);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Order matters here. The theme folder is ensured first, already-present items are skipped,
     * and only then is the file created and filled. mkdir creates one level only, so
     * localThemesDir must already exist.
     */
    private final void copyThemeFilesIntoSdCard(Context context, String itemName, String localThemesDir, String themeName) throws IOException {
        String asset_local_themes = ModelsKt.getASSETS_LOCAL_THEMES() + '/' + themeName;
        String subItemPath = asset_local_themes + '/' + itemName;
        String themeDir = localThemesDir + File.separator + themeName;
        if (new File(themeDir).mkdir()) {
            DebugLog.log("theme folder created in sd card " + themeDir);
        }
        File file = new File(themeDir, itemName);
        if (isFileAlreadyCopied(file)) {
            return;
        }
        DebugLog.log("theme item: " + file.getAbsolutePath());
        file.createNewFile();
        try (InputStream inputStream = context.getAssets().open(subItemPath);
             FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // copy the asset with an 8 KB buffer
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, which ends the loop. A zero-byte read writes
            // nothing and loops again.
            while ((read = inputStream.read(buffer)) >= 0) {
                fileOutputStream.write(buffer, 0, read);
            }
        }
    }

    private final String createDirectoryForLocalThemesInSdCard(Context context) {
        String absolutePathForLocalThemes = getAbsolutePathForLocalThemes$app_release(context);
        DebugLog.log("path to local themes " + absolutePathForLocalThemes);
        if (new File(absolutePathForLocalThemes).mkdirs()) {
            DebugLog.log("local themes directory is created");
        }
        return absolutePathForLocalThemes;
    }

    public final String getAbsolutePathForLocalThemes$app_release(Context context) {
        // The File returned by getFilesDir is concatenated through its string form, giving
        // filesDir/<themes dir>/<local dir>.
        return context.getFilesDir() + File.separator + ModelsKt.getSTORAGE_THEMES_DIR() + File.separator + ModelsKt.getSTORAGE_LOCAL_THEMES_DIR();
    }

    public final String getAbsolutePathForOnlineThemes$app_release(Context context) {
        return context.getFilesDir() + File.separator + ModelsKt.getSTORAGE_THEMES_DIR() + File.separator + ModelsKt.getSTORAGE_ONLINE_THEMES_DIR();
    }

    public final String getAbsolutePathForSpecificLocalTheme$app_release(String contentPath, Context context) {
        // contentPath is appended unchecked, so a path with separators reaches into nested
        // folders.
        return getAbsolutePathForLocalThemes$app_release(context) + File.separator + contentPath;
    }

    public final String getAbsolutePathForSpecificOnlineTheme$app_release(String contentPath, Context context) {
        return getAbsolutePathForOnlineThemes$app_release(context) + File.separator + contentPath;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure, the cast does nothing at run time, so the original throwable
        // propagates unchanged. At the call sites T is inferred as an unchecked type, so no throws
        // clause is needed there.
        throw (T) thrown;
    }
}
