/*
 * Fills the seven TextView fields of a DeviceInfoView from a source view. Each field is paired
 * with its layout id and a quoted field name, and these are passed to c_2.c along with the
 * TextView class.
 */
package com.cyvitix.slideshow.deviceinfo;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kitegames.slideshow.maker.R;

import v1.c_2;

public class DeviceInfoView_ViewBinding implements Unbinder {

    /**
     * Kept after construction; the fields are written directly on it because they are
     * package-private and this class shares their package.
     */
    private DeviceInfoView target;

    public DeviceInfoView_ViewBinding(DeviceInfoView target, View source) {
        this.target = target;

        target.appVersionTextView = c_2.c(source, R.id.text_app_version, "field 'appVersionTextView'"
                , TextView.class);
        target.deviceNameTextView = c_2.c(source, R.id.text_device_name, "field 'deviceNameTextView'"
                , TextView.class);
        target.osVersionTextView = c_2.c(source, R.id.text_os_version, "field 'osVersionTextView'"
                , TextView.class);
        target.languageTextView = c_2.c(source, R.id.text_language, "field 'languageTextView'"
                , TextView.class);
        target.countryTextView = c_2.c(source, R.id.text_country, "field 'countryTextView'"
                , TextView.class);
        target.purchaseTextView = c_2.c(source, R.id.text_purchase, "field 'purchaseTextView'"
                , TextView.class);
        target.packageTextView = c_2.c(source, R.id.packagename, "field 'packageTextView'"
                , TextView.class);
    }

}
