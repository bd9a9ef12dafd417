/*
 * Shows a paywall with three plans (yearly and monthly subscriptions and a one-time product) over
 * a looping background video, and returns whether premium was bought. Prices and trial periods
 * arrive as LiveData from a PurchaseViewModel built in setupBilling. Their observers fill the
 * price fields, which updateSavings combines into a savings badge. Tapping a plan row stores
 * selectedSku and productType, which the free-trial button passes to the view model's purchase
 * call, while the restore text starts a restore. The flags restoreRequested and freeTrialPending
 * link those taps to later billing-state emissions, and any non-empty purchased list closes the
 * screen with a success result.
 */
package com.cyvitix.slideshow.billings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvitix.slideshow.application.SlideShowApplication;
import com.cyvitix.slideshow.promobanner.PromoUtils.Utils;
import com.cyvitix.slideshow.view.TextureVideoView;
import com.kitegames.slideshow.maker.R;

import app.util.DimensionUtils;
import util.LinkUtils;
import app.download.DownloadSettings;
import app.ui.binding.ActivityPurchaseBinding;
import app.billing.BillingState;
import repository.AppComponent;
import purchase.BillingUnavailableDialog;
import purchase.PurchaseViewModel;
import products.ProductIds;

import java.util.List;
import java.util.Locale;

public class PurchaseActivity extends AppCompatActivity implements View.OnClickListener {
    private final int requestCode = 121;
    /**
     * Set by startPurchase and cleared after the restore-result or billing-unavailable handling,
     * so those dialogs appear only for a restore the user asked for.
     */
    private boolean restoreRequested;
    private PurchaseViewModel billingViewModel;
    private ActivityPurchaseBinding binding;
    /**
     * Product id passed to the purchase call; starts as the yearly plan, which onCreate also
     * selects visually.
     */
    private String selectedSku = ProductIds.YEARLY;
    /**
     * Google Play product type matching selectedSku: "subs" for both subscriptions, "inapp" for
     * the one-time product.
     */
    private String productType = "subs";
    /**
     * Yearly price divided by 12; null until the yearly price first arrives.
     */
    private Float yearlyMonthlyPrice;
    private Float monthlyPrice;
    /**
     * Set to 50 when the monthly price arrives, then replaced by the computed value once both
     * prices are known.
     */
    private Float savePercent;

    private String logTag = "PurchaseActivity";
    /**
     * Set when the free-trial button starts a purchase; any billing-state emission clears it.
     */
    private boolean freeTrialPending = false;


    private void applyStatusBarMargin() {

            // Pushes the close button below the status bar before the window goes fullscreen; an
            // identifier of 0 (resource not found) gives a zero top margin.
            int statusBarResId = getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            int statusBarHeight = statusBarResId > 0 ? getResources().getDimensionPixelSize(statusBarResId) : 0;

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.crossButton.getLayoutParams();
            params.setMargins(
                    params.leftMargin,
                    statusBarHeight,
                    params.rightMargin,
                    params.bottomMargin
            );
            binding.crossButton.setLayoutParams(params);

    }

    /**
     * Shows the recurring-billing note for both subscriptions and the savings badge only for
     * yearly. If the owned list already holds this id, the label reads Purchased/Subscribed and
     * the free-trial button is disabled.
     */
    private void updatePlanState(String selectedSku) {

        if (selectedSku.equals(ProductIds.ONE_TIME)) {
            binding.purchaseOptions.recurringBillingText.setVisibility(View.INVISIBLE);
            binding.purchaseOptions.savingLayout.setVisibility(View.GONE);
        } else if(selectedSku.equals(ProductIds.MONTHLY)){
            binding.purchaseOptions.recurringBillingText.setVisibility(View.VISIBLE);
            binding.purchaseOptions.savingLayout.setVisibility(View.GONE);
        } else if(selectedSku.equals(ProductIds.YEARLY)){
            binding.purchaseOptions.recurringBillingText.setVisibility(View.VISIBLE);
            binding.purchaseOptions.savingLayout.setVisibility(View.VISIBLE);
        }


        // Update main button text based on plan type and purchased status
        if (billingViewModel.getOwnedProducts().contains(selectedSku)) {
            // Show "Purchased" if user already owns this product
            if (selectedSku == ProductIds.ONE_TIME) {
                binding.purchaseOptions.subscribeText.setText("Purchased");
            } else {
                binding.purchaseOptions.subscribeText.setText("Subscribed");
            }

            binding.purchaseOptions.freeTrialButton.setEnabled(false);
        } else {
            // Show normal purchase text for subscription plans
            if (selectedSku == ProductIds.ONE_TIME) {
                binding.purchaseOptions.subscribeText.setText("Purchase");
            } else {
                binding.purchaseOptions.subscribeText.setText("Subscribe");
            }
            binding.purchaseOptions.freeTrialButton.setEnabled(true);

        }
    }

    /**
     * Finish activity and return result
     */
    private void finishWithResult(boolean premiumPurchased) {
        Log.d("showpurchasescreen", "purchase activity isPurchased " + premiumPurchased);
        // Stores the flag through DownloadSettings whether it is true or false.
        DownloadSettings.setEnabled(premiumPurchased);

        Intent returnIntent = new Intent();
        // Callers must read this extra, since the result code is RESULT_OK in both cases.
        returnIntent.putExtra(PurchaseExtras.purchaseSuccessKey, premiumPurchased);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        // Must follow finish() so the slide-down exit animation replaces the default transition.
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    /**
     * Convert a trial period such as "3D", "1W" or "1M" into a number of days,
     * or "n" if no days could be read
     */
    private String parseTrialDays(String trialPrice) {
        // Each digit directly followed by W, D or M adds that many weeks (x7), days or months
        // (x30). Other characters throw NumberFormatException and are only logged. For "P1W": 'P'
        // is logged, '1' before 'W' adds 7, and 'W' is logged, giving "7". A digit followed by
        // anything else, or in the last position, adds nothing.
        int totalDays = 0;

        for (int i = 0; i < trialPrice.length(); i++) {
            try {
                int number = Integer.parseInt(trialPrice.charAt(i) + "");
                if(i != trialPrice.length()-1){
                    if(trialPrice.charAt(i + 1) == 'W'){
                        number = number * 7;
                    } else  if(trialPrice.charAt(i + 1) == 'D'){
                    }  else  if(trialPrice.charAt(i + 1) == 'M'){
                        number= number * 30;
                    } else continue;

                    totalDays = totalDays + number;
                }
            } catch (NumberFormatException e) {
                Log.d("parse_debug", "extractFreeTrial: " + trialPrice.charAt(i));
            }
        }

        // With no recognised unit the label reads "n days free trial".
        return totalDays > 0 ? totalDays + "" : "n";
    }


    /**
     * Extract only numeric values from google play price (e.g., "$5.99" -> 5.99)
     */
    private Float parsePrice(String priceString) {
        // Handle invalid, empty, or non-numeric prices
        StringBuilder numericPart = new StringBuilder();
        // Keeps digits and dots only, so "$5.99" gives 5.99 and "1,299.00" gives 1299.0; text
        // without digits leaves an empty string, which fails to parse and returns 0.
        for (char c : priceString.toCharArray()) {
            if (Character.isDigit(c) || c == '.') numericPart.append(c);
        }

        try {
            return Float.parseFloat(numericPart.toString());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Return appropriate price from google play to user
     */
    private String formatPriceOrDefault(String price) {

        // "$5.99" yields digits "599" and is returned unchanged. "$0.00", text with no digits, or
        // digits overflowing an int all return the "$$" placeholder.
        StringBuilder numericPart = new StringBuilder();
        for (int i = 0; i < price.length(); i++) {
            if (Character.isDigit(price.charAt(i)))
                numericPart.append(price.charAt(i));
        }

        try {
            int nPrice = Integer.parseInt(numericPart.toString());
            Log.d("price_debug", "getPriceOr$$: " + price + " " + nPrice);
            Log.d("price_debug", "getPriceOr$$: " + (nPrice > 0 ? price : "$$"));
            return nPrice > 0 ? price : "$$";
        } catch (NumberFormatException e) {
            return "$$";
        }


    }


    private void setupBackgroundVideo() {
        // Video setup
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.purchase_video);
        // The placeholder stays visible and the video view hidden until onVideoReady swaps them.
        binding.purchaseVideoView.setVideoUri(this, uri);
        binding.purchaseVideoView.play();
        binding.purchaseVideoView.setLooping(true);
        binding.purchaseVideoView.setListener(new TextureVideoView.VideoStateListener() {

            @Override
            public void onVideoCompleted() {
            }

            @Override
            public void onVideoReady() {
                // Show video when ready
                binding.purchaseVideoView.setVisibility(View.VISIBLE);
                binding.purchaseVideoViewPlaceholder.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Display the trial days
     */
    private void showTrialDays(TextView textView, String trial) {
        Log.d("purchaseactivity", "onChanged " + trial);
        // Hidden for a null, empty or blank trial string; the text is still set either way.
        textView.setVisibility(trial == null || trial.isEmpty() || trial.trim().isEmpty() ? View.GONE : View.VISIBLE);
        textView.setText(parseTrialDays(trial) + " days free trial");
    }

    /**
     * Show selected item two and attach it's related sku
     */
    private void selectItemTwo() {
        selectedSku = ProductIds.MONTHLY;
        // Both subscription plans use the "subs" type.
        productType = "subs";
        updatePlanState(selectedSku);
        // Clears all rows first so only this row ends up activated with the filled radio icon.
        resetRadioButtons();
        binding.purchaseOptions.radioIconTwo.setImageDrawable(getResources().getDrawable(R.drawable.radio_on));
        binding.purchaseOptions.purchaseItemLayout2.setActivated(true);
    }

    /**
     * Show selected item three and attach it's related sku
     */
    private void selectItemThree() {
        selectedSku = ProductIds.ONE_TIME;
        // The one-time product must be bought with the "inapp" type.
        productType = "inapp";
        updatePlanState(selectedSku);
        resetRadioButtons();
        binding.purchaseOptions.radioIconThree.setImageDrawable(getResources().getDrawable(R.drawable.radio_on));
        binding.purchaseOptions.purchaseItemLayout3.setActivated(true);
    }

    /**
     * Set clicked listeners
     */
    private void setupClickListeners() {
        // Plan rows and legal links route to onClick; the free-trial button and restore text get
        // their own listeners.
        binding.purchaseOptions.purchaseItemLayout1.setOnClickListener(this);
        binding.purchaseOptions.purchaseItemLayout2.setOnClickListener(this);
        binding.purchaseOptions.purchaseItemLayout3.setOnClickListener(this);
        binding.purchaseOptions.privacyPolicyText.setOnClickListener(this);
        binding.purchaseOptions.termsOfUseText.setOnClickListener(this);
        binding.purchaseOptions.freeTrialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFreeTrialButtonClicked(v);
            }
        });
        binding.purchaseOptions.restorePurchaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the restore flow, not a new purchase.
                startPurchase();
            }
        });


    }

    /**
     * Observe live data from viewModel
     */
    private void observePrices() {
        // Yearly and monthly prices can arrive in either order, so each observer calls
        // updateSavings after storing its own value.
        billingViewModel.getPriceLiveData(ProductIds.YEARLY).observe(this, s -> {
            String price = s.trim();
            Float yearlyPrice = parsePrice(price);
            // Example: "$59.99" parses to 59.99, about 5.00 per month.
            yearlyMonthlyPrice = yearlyPrice / 12f;
            String formatted = String.format("%.2f", yearlyMonthlyPrice);
            updateSavings();
            // The label keeps the Play string as given, or "$$" when it has no non-zero amount.
            price = formatPriceOrDefault(price);
            binding.purchaseOptions.yearlyTotalText.setText(price + " / Year");
        });

        billingViewModel.getPriceLiveData(ProductIds.MONTHLY).observe(this, s -> {
            String price1 = s.trim();
            monthlyPrice = parsePrice(price1);
            savePercent = 50f;
            String formatted = String.format("%.0f", savePercent);
            updateSavings();
            price1 = formatPriceOrDefault(price1);
            binding.purchaseOptions.monthlyText.setText(price1 + " / Month");

        });

        billingViewModel.getPriceLiveData(ProductIds.ONE_TIME).observe(this, s -> {
            String price1 = s.trim();

            price1 = formatPriceOrDefault(price1);
            binding.purchaseOptions.oneTimeText.setText(price1 + " / One-Time Purchase");

        });


        // Only the two subscriptions show trial labels.
        observeTrialText(ProductIds.MONTHLY, binding.purchaseOptions.monthlyFreeTrialText);
        observeTrialText(ProductIds.YEARLY, binding.purchaseOptions.yearlyFreeTrialText);
    }

    private void observeTrialText(String productId, TextView trialTextView) {
        Log.d("purchaseactivity", "sku " + productId);

        billingViewModel.getTrialLiveData(productId).observe(this, trial -> showTrialDays(trialTextView, trial));
    }

    private void showBillingUnavailableDialog() {
        // The positive button just dismisses; the other two callbacks do nothing.
        BillingUnavailableDialog dialog = new BillingUnavailableDialog();
        dialog.create(this, BillingUnavailableDialog.DialogType.BILLING_UNAVAILABLE, new BillingUnavailableDialog.DialogListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {

            }

            @Override
            public void onNeutralClick(DialogInterface dialog, int which) {

            }


        }).show();
    }

    /**
     * Reset radio buttons
     */
    private void resetRadioButtons() {
        // Each select method calls this before marking its own row.
        binding.purchaseOptions.purchaseItemLayout1.setActivated(false);
        binding.purchaseOptions.purchaseItemLayout2.setActivated(false);
        binding.purchaseOptions.purchaseItemLayout3.setActivated(false);
        binding.purchaseOptions.radioIconOne.setImageDrawable(getResources().getDrawable(R.drawable.radio_off));
        binding.purchaseOptions.radioIconTwo.setImageDrawable(getResources().getDrawable(R.drawable.radio_off));
        binding.purchaseOptions.radioIconThree.setImageDrawable(getResources().getDrawable(R.drawable.radio_off));
    }

    /**
     * Show selected item one and attach it's related sku
     */
    private void selectItemOne() {
        // Yearly plan, also the default selected in onCreate.
        selectedSku = ProductIds.YEARLY;
        productType = "subs";
        updatePlanState(selectedSku);
        resetRadioButtons();
        binding.purchaseOptions.radioIconOne.setImageDrawable(getResources().getDrawable(R.drawable.radio_on));
        binding.purchaseOptions.purchaseItemLayout1.setActivated(true);
    }


    /**
     * Show how much the yearly plan saves compared to the monthly plan
     */
    void updateSavings() {
        // Example: monthly 9.99 and yearly 59.99 give (9.99 − 5.00) / 9.99 × 100 ≈ 49.96, shown as
        // "Save\n50%". A zero monthly price shows "n". While either Float field is still null,
        // unboxing throws and the catch leaves the badge unchanged.
        try {
            String savePercentText = "n";
            if(monthlyPrice > 0) {
                savePercent = ((monthlyPrice - yearlyMonthlyPrice) / monthlyPrice) * 100f;
                // Locale.ENGLISH keeps Western digits whatever the device locale.
                savePercentText = String.format(Locale.ENGLISH, "%.0f", savePercent);
            }

            binding.purchaseOptions.savingPercentageText.setText("Save\n" + savePercentText + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Force font scale to 1.0 for this Activity — overrides system accessibility setting
        Configuration overrideConfig = new Configuration(newBase.getResources().getConfiguration());
        overrideConfig.fontScale = 1.0f;
        // Applied before super.attachBaseContext, ahead of any resource lookup, as the override
        // requires.
        applyOverrideConfiguration(overrideConfig);
        super.attachBaseContext(newBase);
    }

    void setupBilling() {

        // The factory takes the app-wide component, so the Application must be a
        // SlideShowApplication.
        AppComponent component = ((SlideShowApplication) getApplication())
                .appContainer
                .getAppComponent();

        PurchaseViewModel.PurchaseViewModelFactory factory =
                new PurchaseViewModel.PurchaseViewModelFactory(component);

        this.billingViewModel = new ViewModelProvider(this, factory).get(PurchaseViewModel.class);
        // onDestroy removes this observer.
        getLifecycle().addObserver(billingViewModel.getLifecycleObserver());


        billingViewModel.getBillingState().observe(this, billingState -> {

            if (billingState == BillingState.PURCHASE_RESTORED && restoreRequested) {
                AlertDialog alertDialog;
                if (billingViewModel.isPremium()) {
                    alertDialog = new AlertDialog.Builder(this)
                            .setMessage("Successfully restored.")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .create();
                } else {
                    alertDialog = new AlertDialog.Builder(this)
                            .setMessage("Successfully restored, but you are not a premium member yet!")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .create();

                    // The bold style is set in the show listener because dialog buttons exist only
                    // once shown.
                    final AlertDialog shownDialog = alertDialog;
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            android.widget.TextView textView = shownDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            if (textView != null) {
                                textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                            }
                        }
                    });
                }
                alertDialog.show();
                // Also after show(), since getButton returns null before the dialog is shown.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3EC2C7"));

                // After showing a restore-result dialog, reset the restore flag

                restoreRequested = false;

            } else if (billingState == BillingState.BILLING_UNAVAILABLE) {
                Log.d("purchase", "onBillingUnavailable: ");
                // Shows the dialog only for a restore or purchase the user started; both flags are
                // cleared either way.
                if (restoreRequested || freeTrialPending) {
                    showBillingUnavailableDialog();
                }
                // Reset flags after billing unavailable
                restoreRequested = false;
                freeTrialPending = false;
            }
        });
        billingViewModel.getPurchasedProducts().observe(this, strings -> {
            // Any non-empty list counts as success. finish() does not end this method, so the
            // local "purchase_broadcast" is still sent afterwards.
            if (strings.size() > 0) {
                // Product has been purchased - return to the caller
                finishWithResult(true);
                Intent intent = new Intent("purchase_broadcast");
                LocalBroadcastManager.getInstance(PurchaseActivity.this).sendBroadcast(intent);

            }
            // User doesn't have premium - stay on purchase screen

        });

        // Any billing state change clears the pending free trial flag
        billingViewModel.getBillingState().observe(this, billingState -> {
            // LiveData notifies observers in the order they were added, so the observer above
            // still reads freeTrialPending on the same emission before it is cleared here.
            freeTrialPending = false;
        });
    }

    public void startPurchase() {
        // Offline only shows a toast and sets no flag.
        if (!Utils.haveNetworkConnection(this)) {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
        }else {
            // Set flag to show "Successfully restored" dialog
            billingViewModel.restorePurchases();
            restoreRequested = true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_purchase_item1:
                selectItemOne();
                break;
            case R.id.layout_purchase_item2:
                selectItemTwo();
                break;
            case R.id.layout_purchase_item3:
                selectItemThree();
                break;
            case R.id.tv_privacy_policy:
                LinkUtils.openPrivacyPolicy(this);
                break;
            case R.id.tv_terms_of_use:
                LinkUtils.openTermsOfUse(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup billing FIRST, before any purchase attempts
        setupBilling();


        // A recreated instance closes at once without inflating the layout, which is why onDestroy
        // checks binding for null.
        if (savedInstanceState != null) {
            finish();
            return;
        } else {
            binding = ActivityPurchaseBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            Log.d("showpurchasescreen", "request code on purchase activity" + getIntent().getIntExtra("requestCode", 0));


            // Detect genuine notched devices (height > 24dp)
            int statusBarResId = this.getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            int heightInPx = statusBarResId > 0
                    ? this.getResources().getDimensionPixelSize(statusBarResId)
                    : 0;

            // A bar taller than dpToPx(24f) is treated as a notch; shorter bars get the shifted
            // close button and the fullscreen flag.
            boolean isRealNotch = heightInPx > DimensionUtils.dpToPx(24f);

            if (!isRealNotch) {
                applyStatusBarMargin();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            setupBackgroundVideo();
            setupClickListeners();

            observePrices();
            updatePlanState(selectedSku);
            // Sets the yearly row's radio and activation to match the default selectedSku.
            selectItemOne();
        }
    }

    /**
     * On Cross button clicked
     */
    public void onCrossButtonClicked(View view) {
        // Reports no purchase, which also turns the DownloadSettings flag off.
        finishWithResult(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // setupBilling runs even when onCreate returns early, so billingViewModel is set here
        // while binding may be null.
        getLifecycle().removeObserver(billingViewModel.getLifecycleObserver());
        if (binding != null) {
            binding.purchaseVideoView.release();
        }
    }

    public void onFreeTrialButtonClicked(View view) {
        // Remember that a purchase was started
        freeTrialPending = true;
        // Uses the plan from the last select call; the flag lets a billing-unavailable state show
        // its dialog.
        billingViewModel.purchase(this,selectedSku,productType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disabled while paused; onResume enables it again.
        binding.purchaseOptions.freeTrialButton.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.purchaseOptions.freeTrialButton.setEnabled(true);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop only log under logTag.
        Log.d(logTag, " onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(logTag, " onStop");
    }
}
