/*
 * Opens the paywall with Wi-Fi on and checks plan selection, the buy and restore paths, and
 * closing. Each test goes through open(), which puts the device online, builds and sets up the
 * activity and idles the main looper. With no store available, buying or restoring ends in an
 * AlertDialog showing billing_unavailable_message while the activity stays open; the cross
 * finishes it with RESULT_OK and a purchase-success extra of false.
 */
package com.cyvitix.slideshow.billings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kitegames.slideshow.maker.R;

import com.cyvitix.slideshow.Online;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.download.DownloadSettings;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    private PurchaseActivity open() {
        // Set before setup so the activity starts already seeing a Wi-Fi connection.
        Online.wifi();
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void opensWithItsPlansAndBuyLeavesTheAppUnpaid() {
        PurchaseActivity activity = open();
        // the yearly plan is selected first; the others can be picked
        assertTrue(activity.findViewById(R.id.layout_purchase_item1).isActivated());
        assertEquals("Subscribe", ((TextView) activity.findViewById(R.id.tv_subscribe)).getText().toString());
        // no store here, so no prices: each row still names its plan
        assertEquals("Yearly", ((TextView) activity.findViewById(R.id.tv_yearly_name)).getText().toString());
        assertEquals("Monthly", ((TextView) activity.findViewById(R.id.tv_monthly_name)).getText().toString());
        assertEquals("Lifetime", ((TextView) activity.findViewById(R.id.tv_one_time_name)).getText().toString());
        // The activated state marks the single selected row, and the button label follows it:
        // Subscribe for the yearly plan, Purchase for the third row.
        activity.findViewById(R.id.layout_purchase_item3).performClick();
        assertTrue(activity.findViewById(R.id.layout_purchase_item3).isActivated());
        assertFalse(activity.findViewById(R.id.layout_purchase_item1).isActivated());
        assertEquals("Purchase", ((TextView) activity.findViewById(R.id.tv_subscribe)).getText().toString());

        // btn_free_trial acts as the buy button; idling lets the billing result post its dialog.
        activity.findViewById(R.id.btn_free_trial).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // no store here: no product details, so the flow answers billing unavailable
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.billing_unavailable_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void restoreWhileUnpaidGivesTheUnavailableDialog() {
        PurchaseActivity activity = open();
        activity.findViewById(R.id.tv_restore_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.billing_unavailable_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void crossClosesWithAFalseResult() {
        PurchaseActivity activity = open();
        // Enabled first so the assertion below shows that closing turns DownloadSettings off.
        DownloadSettings.setEnabled(true);
        activity.findViewById(R.id.cross_button).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of true means this passes only if the extra is present and false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra(PurchaseExtras.purchaseSuccessKey, true));
        assertFalse(DownloadSettings.getEnabled());
    }
}
