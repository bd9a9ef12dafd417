/*
 * Converts dp to rounded pixels with the system density: 10 dp at 480 dpi gives 10 × 3 = 30 px.
 */
package app.util;

import android.content.res.Resources;

public class DimensionUtils {

    public static int dpToPx(float dp) {
        Resources r = Resources.getSystem();
        float px = (dp * ((float)r.getDisplayMetrics().densityDpi / 160f));
        return Math.round(px);
    }
}
