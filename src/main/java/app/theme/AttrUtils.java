/*
 * Reads a color from the context's current theme for one attribute.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;

public class AttrUtils {
    public static int resolveThemeColor(int attr, Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            // Gives 0 when the attribute is missing or not a color.
            return a.getColor(0, 0);
        } finally {
            // Recycling in finally returns the TypedArray even if getColor throws.
            a.recycle();
        }
    }
}
