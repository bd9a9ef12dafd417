/*
 * Holds an immutable crop result (output path, aspect ratio, height, width and x/y offsets) and
 * carries it across components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order: one string, one float, then four ints for height, width, offsetX and
 * offsetY. CREATOR rebuilds instances through that constructor. equals and hashCode both cover all
 * six fields, and a null path equals only another null path.
 */
package com.yalantis.ucrop.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ResultData implements Parcelable {
    private final String path;
    private final float resultAspectRatio;
    private final int imageHeight;
    private final int imageWidth;
    private final int offsetX;
    private final int offsetY;

    public static final ResultDataCreator CREATOR = new ResultDataCreator((DefaultConstructorMarker)null);

    public ResultData(Parcel parcel) {
        // Reads in exactly the order writeToParcel writes; swapping any two int reads would
        // silently mix up height, width or offsets.
        this(parcel.readString(), parcel.readFloat(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
    }

    public ResultData(String path, float resultAspectRatio, int imageHeight, int imageWidth, int offsetX, int offsetY) {
        this.path = path;
        this.resultAspectRatio = resultAspectRatio;
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ResultData)) {
            return false;
        } else {
            ResultData data = (ResultData)other;
            if (!Intrinsics.areEqual(this.path, data.path)) {
                return false;
            } else if (Float.compare(this.resultAspectRatio, data.resultAspectRatio) != 0) {
                return false;
            } else if (this.imageHeight != data.imageHeight) {
                return false;
            } else if (this.imageWidth != data.imageWidth) {
                return false;
            } else if (this.offsetX != data.offsetX) {
                return false;
            } else {
                return this.offsetY == data.offsetY;
            }
        }
    }

    public int hashCode() {
        String path = this.path;
        // Folds the six fields with multiplier 31; a null path contributes 0, so it matches the
        // null handling in equals.
        return (((((path == null ? 0 : path.hashCode()) * 31 + Float.hashCode(this.resultAspectRatio)) * 31 + Integer.hashCode(this.imageHeight)) * 31 + Integer.hashCode(this.imageWidth)) * 31 + Integer.hashCode(this.offsetX)) * 31 + Integer.hashCode(this.offsetY);
    }

    public String toString() {
        return "ResultData(path=" + this.path + ", resultAspectRatio=" + this.resultAspectRatio + ", imageHeight=" + this.imageHeight + ", imageWidth=" + this.imageWidth + ", offsetX=" + this.offsetX + ", offsetY=" + this.offsetY + ")";
    }

    /**
     * The write order must mirror the read order in the Parcel constructor above.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.path);
        parcel.writeFloat(this.resultAspectRatio);
        parcel.writeInt(this.imageHeight);
        parcel.writeInt(this.imageWidth);
        parcel.writeInt(this.offsetX);
        parcel.writeInt(this.offsetY);
    }

    public static final class ResultDataCreator implements Creator<ResultData> {
        private ResultDataCreator() {
        }

        public ResultData createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new ResultData(parcel);
        }

        /**
         * Returns an array of the given size holding only nulls, as Parcelable.Creator expects.
         */
        public ResultData[] newArray(int size) {
            return new ResultData[size];
        }

        /**
         * Lets the static CREATOR be built while the no-argument constructor stays private; the
         * marker is only passed as null.
         */
        public ResultDataCreator(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
