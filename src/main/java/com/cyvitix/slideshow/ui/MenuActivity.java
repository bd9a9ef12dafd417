/*
 * Shows the app's menu screen. Each icon and its text label share one click handler, which opens
 * the purchase screen, restores purchases, rates the app, contacts support, shows more apps, opens
 * the terms or privacy pages, or opens the ad consent form. The purchase view model is set up
 * before anything else in onCreate, so its billing-state LiveData and lifecycle observer exist
 * even when a recreated instance finishes at once; onDestroy detaches that observer. A restore
 * request sets awaitingRestore, and the billing observer shows a result dialog only while that
 * flag is set. Contact support shows a progress dialog until the promo manager calls back, then
 * opens the save dialog for the device-info image.
 */
package com.cyvitix.slideshow.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cyvitix.slideshow.application.SlideShowApplication;
import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.cyvitix.slideshow.promobanner.PromoUtils.Utils;
import com.kitegames.slideshow.maker.R;

import app.util.DimensionUtils2;
import app.util.FileUtils;
import app.util.StoragePermissionDialogs;
import app.billing.BillingState;
import repository.AppComponent;
import purchase.BillingUnavailableDialog;
import purchase.PurchaseViewModel;
import ads.AdConfig;
import promo.PromoManager;

import com.google.android.ump.FormError;

import java.io.File;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {

    private PurchaseViewModel purchaseViewModel;
    /**
     * True from a restore request until a PURCHASE_RESTORED or BILLING_UNAVAILABLE state reaches
     * the observer. Any other state leaves it unchanged.
     */
    private boolean awaitingRestore;
    /**
     * Built in onCreate only when there is no saved state. contactSupport dereferences it.
     */
    private PromoManager promoManager;
    /**
     * Container handed to the promo manager when contact support is tapped.
     */
    private ConstraintLayout promoParentLayout;
    /**
     * Obtained in onCreate. It is used both to hide the personalization row and to open the
     * consent form.
     */
    private AdConfig consentManager;

    /**
     * Dismisses the progress dialog first, then opens the save dialog for the same device-info
     * image path that was given to the promo manager.
     */
    private void finishProcessing(ProgressDialog processingDialog) {
        processingDialog.dismiss();
        DimensionUtils2.showSaveDialog(this, FileUtils.getDeviceInfoImagePath(), true);
    }

    /**
     * A null NetworkInfo means there is no active network, so the result is true only when one
     * exists and reports connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Completion target for the promo manager in contactSupport. It forwards the dialog captured
     * there to finishProcessing.
     */
    private void onProcessingDone(ProgressDialog processingDialog) {
        finishProcessing(processingDialog);
    }

    private static void onConsentResult(FormError result) {
        // developer can handle this if necessary
    }

    /**
     * Only the negative button dismisses the dialog; positive and neutral clicks do nothing here.
     */
    private void showBillingUnavailableDialog() {
        BillingUnavailableDialog billingUnavailableDialog = new BillingUnavailableDialog();
        billingUnavailableDialog.create(MenuActivity.this, BillingUnavailableDialog.DialogType.BILLING_UNAVAILABLE,
                new BillingUnavailableDialog.DialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {

                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutralClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Passes a url and title as extras, which TermsAndServicesActivity reads in onCreate. Without
     * a connection, a toast is shown and nothing is opened.
     */
    public void openPrivacyPolicy() {
        if (isNetworkConnected()) {
            Intent i = new Intent(MenuActivity.this, TermsAndServicesActivity.class);
            i.putExtra("url", "https://legal.example/privacy-policy");
            i.putExtra("title", "Privacy Policy");

            startActivity(i);
        } else {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as openPrivacyPolicy, with the terms page url and title.
     */
    public void openTermsAndConditions() {
        if (isNetworkConnected()) {
            Intent i = new Intent(MenuActivity.this, TermsAndServicesActivity.class);
            i.putExtra("url", "https://legal.example/terms-conditions");
            i.putExtra("title", "Terms and Conditions");

            startActivity(i);
        } else {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress dialog stays up until the promo manager runs its completion callback.
     * onProcessingDone then dismisses it and opens the save dialog.
     */
    public void contactSupport() {
        File deviceInfoImageFile = new File(FileUtils.getDeviceInfoImagePath());

        ProgressDialog processingDialog = DimensionUtils2.createProgressDialog(this);
        processingDialog.setMessage("Processing...");
        processingDialog.show();

        promoManager.show(promoParentLayout, () -> onProcessingDone(processingDialog));
    }

    /**
     * Builds the view model through a factory that wraps the application's AppComponent.
     * ViewModelProvider keyed on this activity returns the same instance on later lookups, so the
     * second lookup in onCreate reuses it.
     */
    void setupPurchaseViewModel() {
        AppComponent appComponent = ((SlideShowApplication) getApplication()).appContainer.getAppComponent();
        PurchaseViewModel.PurchaseViewModelFactory purchaseViewModelFactory = new PurchaseViewModel.PurchaseViewModelFactory(appComponent);
        purchaseViewModel = new ViewModelProvider(this, purchaseViewModelFactory).get(PurchaseViewModel.class);

        // Ties the view model's lifecycle observer to this activity; onDestroy removes it.
        getLifecycle().addObserver(purchaseViewModel.getLifecycleObserver());

        purchaseViewModel.getBillingState().observe(this, new Observer<BillingState>() {
            @Override
            public void onChanged(BillingState billingState) {
                // A restored state produces a dialog only when the user started the restore from
                // this screen. The message depends on isPremium at that moment.
                if (billingState == BillingState.PURCHASE_RESTORED && awaitingRestore) {
                    final AlertDialog alertDialog;
                    if (purchaseViewModel.isPremium()) {
                        alertDialog = new AlertDialog.Builder(MenuActivity.this)
                                .setMessage("Successfully restored.")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                    } else {
                        alertDialog = new AlertDialog.Builder(MenuActivity.this)
                                .setMessage("Successfully restored, but you are not a premium member yet!")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();

                        // Bolds the positive button once the dialog is on screen, because
                        // AlertDialog creates its buttons during show.
                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                final TextView btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                if (btn != null) {
                                    btn.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                                }
                            }
                        });
                    }
                    alertDialog.show();
                    // Read after show(), since getButton returns null before the dialog has been
                    // shown.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#3EC2C7"));
                } else if (billingState == BillingState.BILLING_UNAVAILABLE) {
                    Log.d("purchase", "onBillingUnavailable: ");
                    if (awaitingRestore) {
                        showBillingUnavailableDialog();
                    }
                } else {
                    // Any other state, or a restored state nobody asked for, leaves
                    // awaitingRestore as it is, so a later answer still counts.
                    return;
                }
                // Reached only after a restored or unavailable state, which ends the pending
                // restore.
                awaitingRestore = false;
            }
        });
    }

    public void rateApp() {
        String app_package_name = getApplicationContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name)));
        }
    }

    /**
     * Without a network the restore never starts, and awaitingRestore keeps its previous value.
     */
    public void restorePurchases() {
        if (!Utils.haveNetworkConnection(this)) {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
            return;
        }

        purchaseViewModel.restorePurchases();
        // Set after restorePurchases returns. Only states delivered after this point count as the
        // answer to this restore.
        awaitingRestore = true;
    }

    /**
     * Pins fontScale to 1.0 so the system font-size setting does not resize this screen's text.
     * The override is applied before the base context is attached.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration newOverride = new Configuration(newBase.getResources().getConfiguration());
        newOverride.fontScale = 1.0f;
        applyOverrideConfiguration(newOverride);
        super.attachBaseContext(newBase);
    }

    /**
     * Every finish, including the close button, gets a fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * An item's image and text views share one case, so tapping either does the same thing. Ids
     * without a case are ignored.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvPro:
            case R.id.ivPro:
                intent = new Intent(MenuActivity.this, PurchaseActivity.class);
                startActivity(intent);
                break;
            case R.id.ivRestorePurchase:
            case R.id.tvRestorePurchase:
                restorePurchases();
                break;
            case R.id.ivReview:
            case R.id.tvReview:
                rateApp();
                break;
            case R.id.ivContactSupport:
            case R.id.tvContactSupport:
                contactSupport();
                break;
            case R.id.ivMoreApps:
            case R.id.tvMoreApps:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")); //store url of your apps
                startActivity(intent);
                break;
            case R.id.ivTerms:
            case R.id.tvTerms:
                openTermsAndConditions();
                break;
            case R.id.ivPrivacy:
            case R.id.tvPrivacy:
                openPrivacyPolicy();
                break;
            case R.id.ivAdConsent:
            case R.id.tvAdConsent:
                // The form's result goes to onConsentResult, which ignores it.
                consentManager.showConsentForm(MenuActivity.this, result -> onConsentResult(result));
                break;
        }
    }

    /**
     * The view model is set up before the saved-state check, so onDestroy can always remove its
     * lifecycle observer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupPurchaseViewModel();

        // A recreated instance closes instead of rebuilding the menu. Only the view model is set
        // up on that path.
        if (savedInstanceState != null) {
            finish();
        } else {
            setContentView(R.layout.menu_activity);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            getResources().getIdentifier("status_bar_height", "dimen", "android");

            consentManager = AdConfig.getInstance(getApplicationContext());
            // Hides the ad personalization row when the consent helper reports that
            // personalization is not available.
            if (!consentManager.isPersonalizationAvailable()) {
                findViewById(R.id.group_ad_personalization).setVisibility(View.GONE);
            }

            // menu_activity must contain a view with this id.
            promoParentLayout = findViewById(R.id.parent);

            AppComponent appComponent = ((SlideShowApplication) getApplication()).appContainer.getAppComponent();
            PurchaseViewModel.PurchaseViewModelFactory purchaseViewModelFactory = new PurchaseViewModel.PurchaseViewModelFactory(appComponent);
            // Returns the instance already created by setupPurchaseViewModel, because the provider
            // is keyed on this activity.
            purchaseViewModel = new ViewModelProvider(this, purchaseViewModelFactory).get(PurchaseViewModel.class);

            // The promo text is the view model's promo lines joined into one string. The image
            // path is the same one that finishProcessing opens.
            promoManager = new PromoManager(
                    this,
                    StoragePermissionDialogs.joinLines(purchaseViewModel.getPromoLines()),
                    FileUtils.getDeviceInfoImagePath());

            // Each listed view must exist in menu_activity, because every lookup is dereferenced
            // without a null check.
            ImageView iv = (ImageView) findViewById(R.id.ivClose);
            iv.setOnClickListener(this);

            iv = (ImageView) findViewById(R.id.ivPro);
            TextView tv = (TextView) findViewById(R.id.tvPro);
            iv.setOnClickListener(this);
            tv.setOnClickListener(this);


            iv = (ImageView) findViewById(R.id.ivRestorePurchase);
            iv.setOnClickListener(this);
            tv = (TextView) findViewById(R.id.tvRestorePurchase);
            tv.setOnClickListener(this);

            iv = (ImageView) findViewById(R.id.ivReview);
            iv.setOnClickListener(this);
            tv = (TextView) findViewById(R.id.tvReview);
            tv.setOnClickListener(this);

            iv = (ImageView) findViewById(R.id.ivContactSupport);
            iv.setOnClickListener(this);
            tv = (TextView) findViewById(R.id.tvContactSupport);
            tv.setOnClickListener(this);

            iv = (ImageView) findViewById(R.id.ivMoreApps);
            tv = (TextView) findViewById(R.id.tvMoreApps);
            iv.setOnClickListener(this);
            tv.setOnClickListener(this);

            iv = (ImageView) findViewById(R.id.ivTerms);
            tv = (TextView) findViewById(R.id.tvTerms);
            iv.setOnClickListener(this);
            tv.setOnClickListener(this);

            iv = (ImageView) findViewById(R.id.ivPrivacy);
            tv = (TextView) findViewById(R.id.tvPrivacy);
            iv.setOnClickListener(this);
            tv.setOnClickListener(this);

            iv = (ImageView) findViewById(R.id.ivAdConsent);
            tv = (TextView) findViewById(R.id.tvAdConsent);
            iv.setOnClickListener(this);
            tv.setOnClickListener(this);
        }
    }

    /**
     * purchaseViewModel is set here on every path, because setupPurchaseViewModel runs first in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        getLifecycle().removeObserver(purchaseViewModel.getLifecycleObserver());
        super.onDestroy();
    }
}
