package util;

import android.graphics.RectF;

/**
 * Corner lists of rectangles as [x0, y0, x1, y1, ...] arrays, and their bounding boxes.
 */
public final class GeometryUtils {
    private GeometryUtils() {
    }

    /**
     * Corners clockwise from the top-left: left-top, right-top, right-bottom, left-bottom.
     */
    public static float[] getCornersFromRect(RectF r) {
        return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
    }

    public static RectF getBoundingRect(float[] points) {
        RectF r = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < points.length; i += 2) {
            float x = Math.round(points[i - 1] * 10) / 10f;
            float y = Math.round(points[i] * 10) / 10f;
            r.left = Math.min(r.left, x);
            r.right = Math.max(r.right, x);
            r.top = Math.min(r.top, y);
            r.bottom = Math.max(r.bottom, y);
        }
        r.sort();
        return r;
    }
}
