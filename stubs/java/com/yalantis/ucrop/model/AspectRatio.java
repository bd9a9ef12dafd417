// Stand-in for uCrop's AspectRatio model (uCrop is not served by Maven Central): a title and the
// two sides of a ratio, Serializable because the crop state that holds it travels in Intents.
package com.yalantis.ucrop.model;

import java.io.Serializable;

public class AspectRatio implements Serializable {
    private final String title;
    private final float ratioX;
    private final float ratioY;

    public AspectRatio(String title, float ratioX, float ratioY) {
        this.title = title;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    public String getAspectRatioTitle() {
        return title;
    }

    public float getRatioX() {
        return ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }

    @Override
    public String toString() {
        return "AspectRatio(" + title + ", " + ratioX + ":" + ratioY + ")";
    }
}
