/*
 * Extends Theme with a thumbnail URL, a content URL and a changeable DownloadStatus for themes
 * fetched from the network. It overrides getLocalPath to resolve contentPath through
 * ThemeTransporter's online-theme lookup instead of the local one. The thumbnail, audio and
 * transition path getters inherited from Theme therefore all resolve against the online folder.
 * Each new instance starts as DOWNLOADABLE.
 */
package com.cyvitix.slideshow.theme.data;

import android.content.Context;

import androidx.annotation.Keep;

import annotation.DataModel;

import com.cyvitix.slideshow.theme.util.ThemeTransporter;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

@DataModel
@Keep
public class OnlineTheme extends Theme {

    private final String thumbUrl;
    private final String contentUrl;
    private DownloadStatus downloadStatus;

    public final String getContentUrl() {
        return this.contentUrl;
    }

    public final DownloadStatus getDownloadStatus() {
        return this.downloadStatus;
    }

    @Override
    public String getLocalPath(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return ThemeTransporter.INSTANCE.getAbsolutePathForSpecificOnlineTheme$app_release(getContentPath(), context);
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    /**
     * Defaults match Theme's no-argument constructor, with empty URLs added.
     */
    public OnlineTheme() {
        this("", "", "", "", "", false, ScaleType.ASPECT_FILL, "", "", new ArrayList(), "");
    }


    /**
     * Theme's constructor runs first and rejects null shared arguments; the checks here are the
     * ones that reject a null contentUrl or thumbUrl.
     */
    public OnlineTheme(String id, String name, String thumbName, String audioName, String backgroundColor, boolean purchasable, @ScaleTypeDef long scaleType, String contentPath, String contentUrl, ArrayList<Transition> transitions, String thumbUrl) {
        super(id, name, thumbName, audioName, backgroundColor, purchasable, scaleType, contentPath, transitions);
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(thumbName, "thumbName");
        Intrinsics.checkNotNullParameter(audioName, "audioName");
        Intrinsics.checkNotNullParameter(backgroundColor, "backgroundColor");
        Intrinsics.checkNotNullParameter(contentPath, "contentPath");
        Intrinsics.checkNotNullParameter(contentUrl, "contentUrl");
        Intrinsics.checkNotNullParameter(transitions, "transitions");
        Intrinsics.checkNotNullParameter(thumbUrl, "thumbUrl");

        this.thumbUrl = thumbUrl;
        this.contentUrl = contentUrl;
        this.downloadStatus = DownloadStatus.DOWNLOADABLE;
    }


    /**
     * Takes any value, null included; no order between the states is enforced.
     */
    public final void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    public String toString() {
        // Repeats Theme's field list, then adds thumbUrl, contentUrl, downloadStatus and
        // purchasable.
        return "Theme(id='" + getId() + "', name='" + getName() + "', thumbName='" + getThumbName() + "', audioName='" + getAudioName() + "', backgroundColor='" + getBackgroundColor() + "', scaleType=" + getScaleType() + ", contentPath='" + getContentPath() + "', transitions=" + getTransitions() + "), " + "OnlineTheme(" + "thumbUrl='" + this.thumbUrl + "', " + "contentUrl='" + this.contentUrl + "', " + "downloadStatus=" + this.downloadStatus + ", " +
                "purchasable=" + isthemePurchasable() + ')';
    }
}
