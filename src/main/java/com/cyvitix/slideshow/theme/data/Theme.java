/*
 * Holds a theme's data and resolves its asset files against one folder for the theme. All fields
 * are final except purchasable. getLocalPath maps contentPath to an absolute folder through
 * ThemeTransporter's local-theme lookup. The thumbnail, audio and transition getters each add a
 * file name to that folder, so a subclass that overrides getLocalPath, as OnlineTheme does,
 * redirects all of them. equals compares ids only.
 */
package com.cyvitix.slideshow.theme.data;

import android.content.Context;

import androidx.annotation.Keep;

import annotation.DataModel;

import com.cyvitix.slideshow.theme.util.ThemeTransporter;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import logging.DebugLog;

@DataModel
@Keep
public class Theme {
    private final String id;
    private final String name;
    private final String thumbName;
    private final String audioName;
    private final String backgroundColor;
    @ScaleTypeDef
    private final long scaleType;
    private final String contentPath;
    private final ArrayList<Transition> transitions;
    private boolean purchasable;

    /**
     * The no-argument form uses empty strings, an empty list, not purchasable and ASPECT_FILL,
     * which passes the non-null checks.
     */
    public Theme() {
        this("", "", "", "", "", false, ScaleType.ASPECT_FILL, "", new ArrayList());
    }

    /**
     * Each string and the list must be non-null or checkNotNullParameter throws; the list is
     * stored as passed, not copied.
     */
    public Theme(String id, String name, String thumbName, String audioName, String backgroundColor, boolean purchasable, @ScaleTypeDef long scaleType, String contentPath, ArrayList<Transition> transitions) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(thumbName, "thumbName");
        Intrinsics.checkNotNullParameter(audioName, "audioName");
        Intrinsics.checkNotNullParameter(backgroundColor, "backgroundColor");
        Intrinsics.checkNotNullParameter(contentPath, "contentPath");
        Intrinsics.checkNotNullParameter(transitions, "transitions");
        this.id = id;
        this.name = name;
        this.thumbName = thumbName;
        this.audioName = audioName;
        this.backgroundColor = backgroundColor;
        this.scaleType = scaleType;
        this.contentPath = contentPath;
        this.transitions = transitions;
        this.purchasable = purchasable;
    }

    @ScaleTypeDef
    public static void getScaleType$annotations() {
    }

    /**
     * Two themes are equal when their ids match, whatever their other fields or subclass.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Theme)) {
            return false;
        }
        return Intrinsics.areEqual(this.id, ((Theme) obj).id);
    }

    public final String getAudioLocalPath(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Returns null when there is no audio name; otherwise folder, separator and name, so
        // folder /a/t1 and song.mp3 give /a/t1/song.mp3.
        CharSequence charSequence = this.audioName;
        if (charSequence == null || charSequence.length() == 0 || this.audioName.equals("")) {
            return null;
        }
        return getLocalPath(context) + File.separator + this.audioName;
    }

    public final String getAudioName() {
        return this.audioName;
    }

    public final String getBackgroundColor() {
        return this.backgroundColor;
    }

    public final String getContentPath() {
        return this.contentPath;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Subclasses can override this, and every LocalPath getter below builds on its result.
     */
    public String getLocalPath(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return ThemeTransporter.INSTANCE.getAbsolutePathForSpecificLocalTheme$app_release(this.contentPath, context);
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Unlike the audio path, there is no emptiness check here; an empty thumbName gives the folder
     * path with a trailing separator.
     */
    public final String getThumbLocalPath(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return getLocalPath(context) + File.separator + this.thumbName;
    }

    public final String getThumbName() {
        return this.thumbName;
    }

    /**
     * Returns the stored list itself, the same object getTransitions returns, so changes to it
     * change this theme.
     */
    public final ArrayList<Transition> getTransitionArray() {
        return this.transitions;
    }

    /**
     * i must be a valid index into transitions, or get throws IndexOutOfBoundsException; the GLSL
     * file name is logged before the path is built.
     */
    public final String getTransitionLocalPath(int i, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String glslFile = this.transitions.get(i).getGlslFile();
        DebugLog.log("glsl file name: %s", glslFile);
        return getLocalPath(context) + File.separator + glslFile;
    }

    public final ArrayList<Transition> getTransitions() {
        return this.transitions;
    }

    public final boolean getPurchasable() {
        return this.purchasable;
    }

    @ScaleTypeDef
    public final long getScaleType() {
        return this.scaleType;
    }


    @Override
    public int hashCode() {
        // Folds id, name, thumbName, audioName, backgroundColor, scaleType, contentPath and
        // transitions in that order, multiplying by 31 at each step.
        return (((((((((((((this.id.hashCode() * 31) + this.name.hashCode()) * 31) + this.thumbName.hashCode()) * 31) + this.audioName.hashCode()) * 31) + this.backgroundColor.hashCode()) * 31) + Long.hashCode(this.scaleType)) * 31) + this.contentPath.hashCode()) * 31) + this.transitions.hashCode();
    }

    /**
     * Same value as getPurchasable; OnlineTheme's toString calls this one.
     */
    public final boolean isthemePurchasable() {
        return this.purchasable;
    }

    /**
     * purchasable is the only field that can be reassigned after construction.
     */
    public final void setPurchasable(boolean purchasable) {
        this.purchasable = purchasable;
    }

    @Override
    public String toString() {
        // Lists every field except purchasable; OnlineTheme rebuilds this same prefix and adds its
        // own fields.
        return "Theme(id='" + this.id + "', name='" + this.name + "', thumbName='" + this.thumbName + "', audioName='" + this.audioName + "', backgroundColor='" + this.backgroundColor + "', scaleType=" + this.scaleType + ", contentPath='" + this.contentPath + "', transitions=" + this.transitions + ')';
    }

}
