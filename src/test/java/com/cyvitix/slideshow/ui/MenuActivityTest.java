/*
 * Robolectric tests of the menu screen and of the terms screen it opens. open marks the device
 * online on Wi-Fi, builds the menu and runs pending main-thread work before any click. Each row
 * click is checked by taking the activity's next started intent, so the assertions must follow the
 * clicks in the same order.
 */
package com.cyvitix.slideshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvitix.slideshow.billings.PurchaseActivity;
import com.kitegames.slideshow.maker.R;

import com.cyvitix.slideshow.Online;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private MenuActivity open() {
        Online.wifi();
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void rowsOpenTheirTargets() {
        MenuActivity activity = open();

        activity.findViewById(R.id.tvPro).performClick();
        // The Pro row starts the paywall.
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tvTerms).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsAndServicesActivity.class.getName(), terms.getComponent().getClassName());
        // The terms row passes its address to TermsAndServicesActivity under the url extra.
        assertEquals("https://legal.example/terms-conditions", terms.getStringExtra("url"));

        activity.findViewById(R.id.ivPrivacy).performClick();
        assertEquals("https://legal.example/privacy-policy", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        activity.findViewById(R.id.tvReview).performClick();
        // The review row opens the store listing built from this app's own package name.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());

        activity.findViewById(R.id.ivMoreApps).performClick();
        // The more-apps row starts a plain view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // the consent service asked for no privacy options: the row stays hidden
        assertEquals(View.GONE, activity.findViewById(R.id.tvAdConsent).getVisibility());

        activity.findViewById(R.id.ivClose).performClick();
        // The close button finishes the menu.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoreWhileUnpaidShowsBillingUnavailable() {
        MenuActivity activity = open();
        activity.findViewById(R.id.tvRestorePurchase).performClick();
        // Idling lets the billing result reach the main thread before the test looks for a dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(ShadowDialog.getLatestDialog());
        // The text is read from the dialog's standard message view and compared with the
        // billing-unavailable string.
        assertEquals(activity.getString(R.string.billing_unavailable_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void termsScreenShowsItsTitleAndLoadsItsUrl() {
        // The screen takes its address and its heading from the url and title extras.
        Intent intent = new Intent().putExtra("url", "https://legal.example/terms-conditions").putExtra("title", "Terms and Conditions");
        TermsAndServicesActivity activity = Robolectric.buildActivity(TermsAndServicesActivity.class, intent).setup().get();

        // The web view shadow records the last URL loaded, which shows the url extra was loaded
        // unchanged.
        assertEquals("https://legal.example/terms-conditions", shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Terms and Conditions", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The back button finishes the terms screen.
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
