/*
 * Builds a full-screen panel of app and device details. It inflates a layout and adds it as its
 * only child. It then finds each text view and appends a value to the text the layout already
 * gives it. The values come from a fixed version string, the DeviceInfoUtils helpers, the purchase
 * text passed in and the context's package name.
 */
package com.cyvitix.slideshow.deviceinfo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kitegames.slideshow.maker.R;

import utils.DeviceInfoUtils;
import app.util.DimensionUtils2;

public class DeviceInfoView extends RelativeLayout {

    private final View rootView;

    @BindView(R.id.text_app_version) TextView appVersionTextView;
    @BindView(R.id.text_device_name) TextView deviceNameTextView;
    @BindView(R.id.text_os_version) TextView osVersionTextView;
    @BindView(R.id.text_language) TextView languageTextView;
    @BindView(R.id.text_country) TextView countryTextView;
    @BindView(R.id.text_purchase) TextView purchaseTextView;
    @BindView(R.id.packagename) TextView packageTextView;

    public DeviceInfoView(Context context, String purchaseInfo, boolean freePurchaseStatus) {
        super(context);

        // The context is cast to FragmentActivity for the screen-size helpers, so building this
        // view with any other kind of context throws ClassCastException.
        setLayoutParams(new LayoutParams(DimensionUtils2.getScreenWidth((FragmentActivity) context), DimensionUtils2.getScreenHeight((FragmentActivity) context)));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.device_info_layout, /*root*/null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(DimensionUtils2.getScreenWidth((FragmentActivity) context), DimensionUtils2.getScreenHeight((FragmentActivity) context)));

        addView(rootView);

        ButterKnife.bind(this.rootView);

        // Each field is looked up again with findViewById just before use, so the appends below
        // rely on these lookups rather than on the earlier bind call.
        appVersionTextView = rootView.findViewById(R.id.text_app_version);
        appendText(appVersionTextView, "3.2");

        deviceNameTextView = rootView.findViewById(R.id.text_device_name);
        appendText(deviceNameTextView, DeviceInfoUtils.getDeviceName());

        osVersionTextView = rootView.findViewById(R.id.text_os_version);
        appendText(osVersionTextView, DeviceInfoUtils.getOsVersion());

        languageTextView = rootView.findViewById(R.id.text_language);
        appendText(languageTextView, DeviceInfoUtils.getLanguage());

        countryTextView = rootView.findViewById(R.id.text_country);
        appendText(countryTextView, DeviceInfoUtils.getCountry());

        purchaseTextView = rootView.findViewById(R.id.text_purchase);
        Log.d("ContactTest", "purchaseInfo : " + purchaseInfo);
        // The leading newline puts the purchase text on its own line, below whatever text the
        // layout already holds.
        appendText(purchaseTextView, "\n"+ purchaseInfo);

        packageTextView = rootView.findViewById(R.id.packagename);
        appendText(packageTextView, context.getPackageName());
    }

    /**
     * Concatenates onto the current text rather than replacing it, so the layout's own text stays
     * in front; calling it twice on one view repeats the value.
     */
    private void appendText(TextView textView, String toString) {
        textView.setText(textView.getText().toString() + toString);
    }
}
