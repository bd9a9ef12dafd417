/*
 * Mutable Parcelable holder for a transition's name, shader file, extra image path, order and
 * duration in seconds, so it can travel between Android components.
 */
package com.cyvitix.slideshow.theme.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TransitionInfo implements Parcelable {
    String name, glslFile, extraImagePath;
    int order;
    long durationInSeconds;

    /**
     * Used by Android to rebuild instances from a parcel and to allocate typed arrays of them.
     */
    public static final Creator<TransitionInfo> CREATOR = new Creator<TransitionInfo>() {
        @Override
        public TransitionInfo createFromParcel(Parcel in) {
            return new TransitionInfo(in);
        }

        @Override
        public TransitionInfo[] newArray(int size) {
            return new TransitionInfo[size];
        }
    };

    public TransitionInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: long duration, int order, then
     * name, shader file and extra image path. Reordering either side shifts every later value.
     */
    private TransitionInfo(Parcel in) {
        durationInSeconds = in.readLong();
        order = in.readInt();
        name = in.readString();
        glslFile = in.readString();
        extraImagePath = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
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

    public void setDurationInSeconds(long durationInSeconds) {
        this.durationInSeconds = durationInSeconds;
    }

    public void setExtraImagePath(String extraImagePath) {
        this.extraImagePath = extraImagePath;
    }

    public void setGlslFile(String glslFile) {
        this.glslFile = glslFile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(durationInSeconds);
        dest.writeInt(order);
        dest.writeString(name);
        dest.writeString(glslFile);
        dest.writeString(extraImagePath);
    }
}
