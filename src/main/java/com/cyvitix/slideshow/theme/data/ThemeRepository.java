/*
 * Keeps one LiveData list of themes that merges the themes bundled in the app's assets with online
 * themes fetched asynchronously, and answers per-index download and purchase questions for the UI.
 * prepareThemes drives the flow. On the first run it clears both theme folders, then loads the
 * bundled themes from a JSON asset, registers them and the saved online themes with the view
 * model, and appends the bundled ones to the list. It then starts the online fetch, whose callback
 * swaps out earlier online entries, marks saved ones as downloaded and posts the list again. Each
 * stage returns early once its own list is filled.
 */
package com.cyvitix.slideshow.theme.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;

import com.google.gson.Gson;
import com.cyvitix.slideshow.theme.util.OnlineThemesFetcher;
import com.cyvitix.slideshow.theme.util.ThemeTransporter;

import app.util.AppPreferences;
import app.util.FileUtils;

import viewmodel.ThemeViewModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.io.TextStreamsKt;

import kotlin.text.Charsets;

import logging.DebugLog;

import permissions.PermissionRequester;

public final class ThemeRepository {
    /**
     * represents local as well as online themes
     */
    private MutableLiveData<ArrayList<Theme>> themes;
    /**
     * Bundled themes parsed from the asset file; once this is non-empty, prepareLocalThemes does
     * nothing, so repeated prepareThemes calls do not add them twice.
     */
    private ArrayList<Theme> localThemes;
    /**
     * Online themes from the latest fetch. A non-empty list stops further fetches, and the fetch
     * callback removes these exact entries from the shared list before adding new ones.
     */
    private ArrayList<OnlineTheme> onlineThemes;

    private ThemeViewModel themeViewModel;

    private final String ASSET_JSON_FILE_NAME = "themes_json.json";

    public ThemeRepository(@NonNull ThemeViewModel themeViewModel) {
        this.themeViewModel = themeViewModel;
        localThemes = new ArrayList<>();
        onlineThemes = new ArrayList<>();
        themes = new MutableLiveData<>();
        // The list starts empty rather than null, and later steps add into this same list object
        // before posting it, so observers receive the same instance each time.
        themes.setValue(new ArrayList<Theme>());
    }

    private void fetchOnlineThemes(Context context) {
        if (!onlineThemes.isEmpty()) {
            return;
        }

        OnlineThemesFetcher.Companion.fetchOnlineThemesInfo$app_release(fetchedThemes -> {
            @SuppressWarnings("unchecked")
            final List<OnlineTheme> onlineThemes = (List<OnlineTheme>) fetchedThemes;

            final ArrayList<Theme> currentThemes = themes.getValue();
            if (currentThemes != null) {
                // Drops the entries from a previous fetch so the list never holds two copies of
                // the online themes.
                currentThemes.removeAll(ThemeRepository.this.onlineThemes);
            }
            ThemeRepository.this.onlineThemes = (ArrayList<OnlineTheme>) onlineThemes;

            // Matching themes are marked downloaded and not registered here, because
            // prepareLocalThemes already registered the same saved ids with true.
            final Set<String> downloadedThemesId = OnlineThemesFetcher.Companion.getSavedThemesId$app_release(context);

            for (OnlineTheme onlineTheme : onlineThemes) {
                if (downloadedThemesId.contains(onlineTheme.getId())) {
                    onlineTheme.setDownloadStatus(DownloadStatus.DOWNLOADED);
                } else {
                    themeViewModel.addTheme(onlineTheme.getId(), false);
                }
            }

            final ArrayList<Theme> updatedThemes = themes.getValue();
            if (updatedThemes != null) {
                updatedThemes.addAll(onlineThemes);
            }
            // postValue can be called from any thread, so observers are updated whichever thread
            // runs this callback.
            themes.postValue(themes.getValue());
            return Unit.INSTANCE;
        });
    }

    private ArrayList<OnlineTheme> getDownloadedThemes(Context context) {
        final ArrayList<OnlineTheme> downloadedThemes = new ArrayList<>();
        final Set<String> downloadedThemesId = OnlineThemesFetcher.Companion.getSavedThemesId$app_release(context);

        for (String themeId : downloadedThemesId) {
            OnlineTheme onlineTheme = OnlineThemesFetcher.Companion.getTheme$app_release(context, themeId);
            if (onlineTheme != null) {
                downloadedThemes.add(onlineTheme);
            }
        }

        DebugLog.log("downloaded themes size " + downloadedThemes.size());

        return downloadedThemes;
    }

    private ArrayList<Theme> getLocalThemes(Context context) {
        ArrayList<Theme> result;
        try {
            // Reads the whole asset as UTF-8 text and parses it with Gson into a Themes wrapper
            // whose list becomes the result; try-with-resources closes the reader even if reading
            // fails.
            InputStream stream = context.getAssets().open(ASSET_JSON_FILE_NAME);

            String jsonString;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8))) {
                jsonString = TextStreamsKt.readText(reader);
            }

            Gson gson = new Gson();
            Themes themes = gson.fromJson(jsonString, Themes.class);
            DebugLog.log("local themes size: " + themes.getThemes().size());
            result = themes.getThemes();
        } catch (IOException exception) {
            // An IOException, such as a missing asset, is rethrown unchanged but unchecked, so
            // neither this method nor its callers need a throws clause.
            throw sneakyThrow(exception);
        }

        return result;
    }

    @SuppressWarnings("ConstantConditions")
    private String getThumbPathForLocalTheme(Theme theme, Context context) {
        // Joins the folder resolved for the content path with the thumbnail name: a folder of
        // /x/themes/sunset and thumb.png give /x/themes/sunset/thumb.png.
        String localThemePath = ThemeTransporter.INSTANCE.getAbsolutePathForSpecificLocalTheme$app_release(theme.getContentPath(), context);
        return localThemePath + File.separator + theme.getThumbName();
    }

    private String getThumbPathForOnlineTheme(OnlineTheme theme, Context context) {
        // The remote thumbnail URL is used until the theme is downloaded, then the thumbnail file
        // in its downloaded folder.
        String result = theme.getThumbUrl();

        if (theme.getDownloadStatus() == DownloadStatus.DOWNLOADED) {
            final String onlineThemePath = ThemeTransporter.INSTANCE.getAbsolutePathForSpecificOnlineTheme$app_release(theme.getContentPath(), context);
            result = onlineThemePath + File.separator + theme.getThumbName();
        }

        return result;
    }

    private boolean hasFileWritePermission() {
        return PermissionRequester.isGranted(FileUtils.getMediaPermission());
    }

    private void prepareLocalThemes(Context context) {
        if (!localThemes.isEmpty()) {
            return;
        }

        // Only the bundled themes go into the list here; saved online themes are just registered,
        // and they reach the list through the online fetch.
        localThemes = getLocalThemes(context);
        for (Theme localTheme : localThemes) {
            themeViewModel.addTheme(localTheme.getId(), true);
        }

        final ArrayList<OnlineTheme> downloadedThemes = getDownloadedThemes(context);
        for (Theme theme : downloadedThemes) {
            themeViewModel.addTheme(theme.getId(), true);
        }

        final ArrayList<Theme> currentThemes = themes.getValue();
        if (currentThemes != null) {
            currentThemes.addAll(localThemes);
        }
        // notify observers of the above change
        themes.postValue(themes.getValue());

        ThemeTransporter.INSTANCE.copyAssetsThemesToSdCard$app_release(context);
    }

    public MutableLiveData<ArrayList<Theme>> getAllThemes() {
        return themes;
    }

    /**
     * @param index position of theme
     * @return the theme at the respective index
     */
    public Theme getTheme(int index) {
        final ArrayList<Theme> themes = this.themes.getValue();
        // A null value is replaced by an empty list, so any index then throws
        // IndexOutOfBoundsException, the same failure as an out-of-range index.
        return (themes == null ? Collections.<Theme>emptyList() : themes).get(index);
    }

    @SuppressWarnings("ConstantConditions")
    public String getThumbPathForTheme(Theme theme, Context context) {
        String result;

        if (theme instanceof OnlineTheme) {
            result = getThumbPathForOnlineTheme((OnlineTheme)theme, context);
        } else {
            result = getThumbPathForLocalTheme(theme, context);
        }

        return result;
    }

    public boolean isThemeDownloadable(int themeIndex) {
        // A null list gives no theme and so false; an index outside the list throws.
        Theme theme = themes.getValue() != null ? themes.getValue().get(themeIndex) : null;
        return (theme instanceof OnlineTheme) && ((OnlineTheme) theme).getDownloadStatus() == DownloadStatus.DOWNLOADABLE;
    }

    public boolean isThemeDownloaded(int themeIndex) {
        Theme theme = themes.getValue() != null ? themes.getValue().get(themeIndex) : null;
        // Anything that is not an OnlineTheme counts as downloaded, so bundled themes and a null
        // list both give true.
        return (theme instanceof OnlineTheme) ? ((OnlineTheme) theme).getDownloadStatus() == DownloadStatus.DOWNLOADED : true;
    }

    public boolean isThemeDownloading(int themeIndex) {
        Theme theme = themes.getValue() != null ? themes.getValue().get(themeIndex) : null;
        return (theme instanceof OnlineTheme) && ((OnlineTheme) theme).getDownloadStatus() == DownloadStatus.DOWNLOADING;
    }

    public boolean isThemePurchasable(int themeIndex) {
        Theme theme = themes.getValue() != null ? themes.getValue().get(themeIndex) : null;
        return (theme instanceof OnlineTheme) ? ((OnlineTheme) theme).getPurchasable() : false;
    }

    public void prepareThemes(Context context) {
        // The preference is false until the first call, which sets it and deletes both theme
        // folders before anything is loaded.
        if (!AppPreferences.isFirstThemeDownload(context)) {
            AppPreferences.setFirstThemeDownload(context, true);
            FileUtils.deleteRecursively(new File(ThemeTransporter.INSTANCE.getAbsolutePathForLocalThemes$app_release(context)));
            FileUtils.deleteRecursively(new File(ThemeTransporter.INSTANCE.getAbsolutePathForOnlineThemes$app_release(context)));
        }

        // Bundled themes are added before the fetch starts, so they stay ahead of online themes
        // and keep their indexes when online results arrive.
        prepareLocalThemes(context);
        fetchOnlineThemes(context);
    }

    public void setThemeViewModel(@NonNull ThemeViewModel themeViewModel) {
        // The fetch callback reads this field when it runs, so a view model set before the
        // callback finishes receives its addTheme calls.
        this.themeViewModel = themeViewModel;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so the original Throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
