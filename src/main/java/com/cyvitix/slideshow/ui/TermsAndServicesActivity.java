/*
 * Shows a web page in a WebView under a title bar. The page and title come from the url and title
 * intent extras that MenuActivity sets, and the back button finishes the activity.
 */
package com.cyvitix.slideshow.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.binding.ActivityTermsAndServicesBinding;

public class TermsAndServicesActivity extends AppCompatActivity {
    ActivityTermsAndServicesBinding binding;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Pins fontScale to 1.0 before the base context is attached, so the system font size does
        // not change this screen.
        Configuration newOverride = new Configuration(newBase.getResources().getConfiguration());
        newOverride.fontScale = 1.0f;
        applyOverrideConfiguration(newOverride);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityTermsAndServicesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (getIntent() != null) {
            String url = getIntent().getStringExtra("url");
            String title = getIntent().getStringExtra("title");

            binding.webView.loadUrl(url);
            binding.titleText.setText(title);
        }

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
