/*
 * Builds readable strings for the device name, OS version and locale from Build and the default
 * Locale.
 */
package utils;

import android.os.Build;

import java.util.Locale;

/**
 * The device facts a support request carries.
 */
public final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    public static String getDeviceName() {
        String model = Build.MODEL;
        // A model that already begins with the maker's name is returned as is, so the maker is not
        // repeated. Otherwise the maker is prefixed with a space between.
        return model.startsWith(Build.MANUFACTURER) ? model : Build.MANUFACTURER + " " + model;
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static String getLanguage() {
        // English display names are returned whatever the device language is.
        return Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
    }

    public static String getCountry() {
        return Locale.getDefault().getDisplayCountry(Locale.ENGLISH);
    }
}
