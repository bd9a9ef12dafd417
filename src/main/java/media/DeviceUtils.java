/*
 * Classifies the device as a tablet when the screen-size bits of the system-wide configuration are
 * LARGE or XLARGE; NORMAL and SMALL screens return false.
 */
package media;

import android.content.res.Configuration;
import android.content.res.Resources;

public class DeviceUtils {
    public static int defaultSize = 150;

    public static boolean isTablet() {
        boolean xlarge = ((Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
