/*
 * Hosts the media picker. It applies the picker theme, inflates its layout and, if storage
 * permission is granted, adds a PickerFragment built from the shared PickerConfig to the content
 * view; without permission it finishes at once. A restore from saved state also calls finish(), so
 * a recreated instance closes instead of staying open.
 */
package com.lantanor.kgspicker.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.picker.LayoutIds;
import app.picker.PermissionHelper;
import app.picker.PickerThemeIds;

import pc.PickerConfig;

import org.greenrobot.eventbus.EventBus;

import uc.PickerConfigProvider;

public final class PickerActivity extends AppCompatActivity {
    private boolean useDefault = true;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    @Override
    public void finish(){
        super.finish();
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The theme is set before super.onCreate so that it applies to every view inflated from
        // here on.
        setTheme(PickerThemeIds.pickerStyle);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finish();
        }
        setContentView(LayoutIds.activityPicker);


        if(PermissionHelper.hasStoragePermission(this)) {
            PickerConfig mediaPickerListener = PickerConfigProvider.Companion.getInstance().getPickerConfig();

            // Arguments go to the factory in this order: max selection, min selection,
            // multi-select, span count, camera, video, useDefault, a literal true, then the banner
            // ad id.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, PickerFragment.Factory.create(mediaPickerListener.getMaxSelectionCount(), mediaPickerListener.getMinSelection(), mediaPickerListener.isMultiSelect(),mediaPickerListener.getSpanCount(),mediaPickerListener.isCameraEnabled(),mediaPickerListener.isVideoEnabled(),useDefault,true,mediaPickerListener.getBannerAdId())).commit();
        }else{
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
