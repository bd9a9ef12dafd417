/*
 * Shows the picker2 layout and looks up its image view. When the activity is recreated from saved
 * state, it calls finish() right away.
 */
package com.lantanor.kgspicker.ui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.picker.LayoutIds;
import app.picker.ViewIds;

public class Picker2Activity extends AppCompatActivity {

    ImageView imageView;

    Boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finish();
        }
        setContentView(LayoutIds.activityPicker2);
        imageView = findViewById(ViewIds.pickerImageView);
    }
}
