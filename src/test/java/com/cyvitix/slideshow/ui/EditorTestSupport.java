/*
 * Sets up a Robolectric sandbox in which the slideshow editor can open: PNG photos written to the
 * cache directory, the theme catalogue prepared as the home screen does it, and audio whose player
 * and metadata shadows both report 30 s. prepareThemes first sets free space and an offline
 * network, then lets ThemeManager lay out the bundled themes, and finally registers each theme's
 * audio file. openEditor is then called with paths from photos. The shadow registrations made here
 * hold for the rest of the running test.
 */
package com.cyvitix.slideshow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.cyvitix.slideshow.theme.ThemeManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.prefs.DataStoreHolder;
import app.prefs.ThemesRepository;
import viewmodel.ThemeViewModel;

import static org.robolectric.Shadows.shadowOf;

/** Photos on disk, the theme catalogue as the home screen prepares it, and playable audio. */
public final class EditorTestSupport {
    /**
     * Duration in milliseconds given to both the media player shadow and the metadata retriever,
     * so playback and the extracted duration agree at 30 s.
     */
    public static final int AUDIO_MS = 30000;

    private EditorTestSupport() {
    }

    /**
     * Writes count 30×40 PNG files, named photo0.png upward, into the cache directory and returns
     * their absolute paths in that order. A count of zero returns an empty list, and existing
     * files with the same names are overwritten.
     */
    public static ArrayList<String> photos(Context context, int count) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(context.getCacheDir(), "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
            // The fill steps by a fixed amount per index, so each photo's pixels differ from its
            // neighbour's.
            bitmap.eraseColor(0xFF202020 + i * 0x303030);
            // Try-with-resources closes the stream even when compress throws, and the IOException
            // then reaches the caller.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** What MainActivity does before the editor can open: the catalogue, and audio that plays. */
    public static void prepareThemes(Context context) {
        // 1 << 18 blocks of 4 KiB is 1 GiB free, which is enough for the space checks made before
        // the editor opens.
        freeSpace(1 << 18);
        offline(context);
        // Every data source the player shadow sees reports 30000 ms with a preparation delay of
        // zero, so prepare completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 0));
        ThemeManager manager = ThemeManager.Companion.getInstance();
        manager.initWithContext(context, new ThemeViewModel(new ThemesRepository(DataStoreHolder.instance.getDataStore())));
        manager.prepareThemes();
        // Runs the main-thread work that prepareThemes posted, so the theme folders exist before
        // they are listed below.
        shadowOf(Looper.getMainLooper()).idle();
        // every bundled theme's music, beside the first theme's folder
        File themes = new File(manager.getFirstTheme().getAudioLocalPath(context)).getParentFile().getParentFile();
        for (File theme : themes.listFiles()) {
            registerAudio(new File(theme, "audio.mp3").getAbsolutePath());
        }
    }

    /** Offline, as this machine is; the networks get the type names a device gives them. */
    static void offline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network first, then marks each known network as disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Set reflectively so that code reading getTypeName sees WIFI for the Wi-Fi type and
            // MOBILE for every other type.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    public static void registerAudio(String path) {
        // Keyed by the path's data source, so a retriever given the same path extracts the
        // duration "30000".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(AUDIO_MS));
    }

    /** Free space on the data partition, in 4 KiB blocks. */
    public static void freeSpace(int blocks) {
        // Reports 1 << 20 total blocks (4 GiB), with the given count both free and available. For
        // example, 3840 blocks is 15 MiB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, blocks, blocks);
    }

    /**
     * Starts EditPageActivity with the paths under the selectedPaths extra, runs it through
     * create, start and resume, and returns its controller.
     */
    public static ActivityController<EditPageActivity> openEditor(Context context, ArrayList<String> paths) {
        Intent intent = new Intent(context, EditPageActivity.class).putStringArrayListExtra("selectedPaths", paths);
        ActivityController<EditPageActivity> controller = Robolectric.buildActivity(EditPageActivity.class, intent).setup();
        // past the editor's tap guards, which count from the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return controller;
    }
}
