package com.cyvitix.slideshow.theme.data;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import annotation.Generated;

@Keep
@Generated
public final class Transition {
    private final String name;
    private final long durationInSeconds;
    private final int order;
    private final String glslFile;
    private final String extraImagePath;

    public Transition(final String name, final long durationInSeconds, final int order, final String glslFilePath, final String extraImagePath) {
        this.name = name;
        this.durationInSeconds = durationInSeconds;
        this.order = order;
        this.glslFile = glslFilePath;
        this.extraImagePath = extraImagePath;
    }

    public Transition() {
        this.name = "";
        this.durationInSeconds = 0L;
        this.order = 0;
        this.glslFile = "";
        this.extraImagePath = "";
    }

    public long getDurationInSeconds() {
        return durationInSeconds;
    }

    public String getExtraImagePath() {
        return extraImagePath;
    }

    public String getGlslFile() {
        return glslFile;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    @NonNull
    @Override
    public String toString() {
        return "Transition(name='" + name + '\'' +
                ", durationInSeconds=" + durationInSeconds +
                ", order=" + order +
                ", glslFile='" + glslFile + '\'' +
                ')';
    }
}
