/*
 * Collects the views of the purchase dialog layout. bind looks up each required child of a given
 * root by resource id, in a fixed order, and keeps it in a public final field. The lookups run one
 * after another inside a labeled block. The first id that finds no view ends the search and is
 * reported in a NullPointerException, so a returned binding has no null fields. The class has no
 * inflate method, so the view tree must already exist when bind is called.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;

import com.kitegames.slideshow.maker.R;

/**
 * Immutable holder; every field is final and set once by the private constructor.
 */
public final class PurchaseDialogBinding {

    /**
     * The root given to bind, cast to ConstraintLayout; it is the only private field.
     */
    private final ConstraintLayout rootView;

    /**
     * Bound to id btn_free_trial but typed as a ConstraintLayout, not a Button.
     */
    public final ConstraintLayout freeTrialButton;

    /**
     * Bound to id guideline5.
     */
    public final Guideline leftGuideline;

    /**
     * Bound to id guideline7.
     */
    public final Guideline rightGuideline;

    /**
     * purchaseItemLayout1 to purchaseItemLayout3 come from ids layout_purchase_item1 to
     * layout_purchase_item3, in the same order.
     */
    public final RelativeLayout purchaseItemLayout1;

    public final RelativeLayout purchaseItemLayout2;

    public final RelativeLayout purchaseItemLayout3;

    public final RelativeLayout savingLayout;

    /**
     * Bound to id linearLayout2.
     */
    public final LinearLayout planLayout;

    /**
     * Bound to id linearLayout9.
     */
    public final LinearLayout footerLayout;

    /**
     * radioIconOne to radioIconThree come from ids radio1 to radio3. They are ImageViews, not
     * RadioButtons, so they hold no checked state of their own.
     */
    public final ImageView radioIconOne;

    public final ImageView radioIconTwo;

    public final ImageView radioIconThree;

    public final TextView monthlyText;

    public final TextView monthlyFreeTrialText;

    public final TextView oneTimeText;

    public final TextView privacyPolicyText;

    public final TextView recurringBillingText;

    public final TextView restorePurchaseText;

    public final TextView savingPercentageText;

    public final TextView subscribeText;

    public final TextView termsOfUseText;

    public final TextView yearlyFreeTrialText;

    public final TextView yearlyTotalText;

    /**
     * Parameters follow the order of bind's lookups, with the root first. Many neighbours are
     * TextViews, so a swapped argument still compiles but puts text in the wrong field.
     */
    private PurchaseDialogBinding(ConstraintLayout rootView, ConstraintLayout freeTrialButton,
            Guideline leftGuideline, Guideline rightGuideline,
            RelativeLayout purchaseItemLayout1, RelativeLayout purchaseItemLayout2,
            RelativeLayout purchaseItemLayout3, RelativeLayout savingLayout,
            LinearLayout planLayout, LinearLayout footerLayout, ImageView radioIconOne,
            ImageView radioIconTwo, ImageView radioIconThree, TextView monthlyText,
            TextView monthlyFreeTrialText, TextView oneTimeText, TextView privacyPolicyText,
            TextView recurringBillingText, TextView restorePurchaseText,
            TextView savingPercentageText, TextView subscribeText, TextView termsOfUseText,
            TextView yearlyFreeTrialText, TextView yearlyTotalText) {
        // Plain assignments with no checks; bind has already rejected every null view before
        // calling the constructor.
        this.rootView = rootView;
        this.freeTrialButton = freeTrialButton;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
        this.purchaseItemLayout1 = purchaseItemLayout1;
        this.purchaseItemLayout2 = purchaseItemLayout2;
        this.purchaseItemLayout3 = purchaseItemLayout3;
        this.savingLayout = savingLayout;
        this.planLayout = planLayout;
        this.footerLayout = footerLayout;
        this.radioIconOne = radioIconOne;
        this.radioIconTwo = radioIconTwo;
        this.radioIconThree = radioIconThree;
        this.monthlyText = monthlyText;
        this.monthlyFreeTrialText = monthlyFreeTrialText;
        this.oneTimeText = oneTimeText;
        this.privacyPolicyText = privacyPolicyText;
        this.recurringBillingText = recurringBillingText;
        this.restorePurchaseText = restorePurchaseText;
        this.savingPercentageText = savingPercentageText;
        this.subscribeText = subscribeText;
        this.termsOfUseText = termsOfUseText;
        this.yearlyFreeTrialText = yearlyFreeTrialText;
        this.yearlyTotalText = yearlyTotalText;
    }

    /**
     * Precondition: rootView must be a ConstraintLayout whose subtree holds every required id,
     * each with the expected view type; otherwise bind throws instead of returning.
     */
    public static PurchaseDialogBinding bind(View rootView) {
        // Id of the lookup under way; after a break it still names the view that was not found.
        int id;
        // Each failed lookup breaks to the throw after the block, with id still set to that
        // lookup. Example: if btn_free_trial is found but guideline5 is not, the break leaves id
        // at R.id.guideline5, the message names that resource, and no later lookup runs.
        missingId: {
            id = R.id.btn_free_trial;
            // findChildViewById returns null if no view under rootView has the id. A view with the
            // id but of another type makes the cast throw ClassCastException rather than the
            // message below.
            ConstraintLayout freeTrialButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (freeTrialButton == null) {
                break missingId;
            }
            id = R.id.guideline5;
            Guideline leftGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (leftGuideline == null) {
                break missingId;
            }
            id = R.id.guideline7;
            Guideline rightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (rightGuideline == null) {
                break missingId;
            }
            id = R.id.layout_purchase_item1;
            RelativeLayout purchaseItemLayout1 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (purchaseItemLayout1 == null) {
                break missingId;
            }
            id = R.id.layout_purchase_item2;
            RelativeLayout purchaseItemLayout2 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (purchaseItemLayout2 == null) {
                break missingId;
            }
            id = R.id.layout_purchase_item3;
            RelativeLayout purchaseItemLayout3 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (purchaseItemLayout3 == null) {
                break missingId;
            }
            id = R.id.layout_saving;
            RelativeLayout savingLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (savingLayout == null) {
                break missingId;
            }
            // The ids here are generic layout names; the fields give them the names planLayout and
            // footerLayout.
            id = R.id.linearLayout2;
            LinearLayout planLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (planLayout == null) {
                break missingId;
            }
            id = R.id.linearLayout9;
            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }
            id = R.id.radio1;
            ImageView radioIconOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (radioIconOne == null) {
                break missingId;
            }
            id = R.id.radio2;
            ImageView radioIconTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (radioIconTwo == null) {
                break missingId;
            }
            id = R.id.radio3;
            ImageView radioIconThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (radioIconThree == null) {
                break missingId;
            }
            // The text views below are looked up in the order of their ids; the first missing one
            // decides the id in the message.
            id = R.id.tv_monthly;
            TextView monthlyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (monthlyText == null) {
                break missingId;
            }
            id = R.id.tv_monthly_free_trial;
            TextView monthlyFreeTrialText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (monthlyFreeTrialText == null) {
                break missingId;
            }
            id = R.id.tv_one_time;
            TextView oneTimeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (oneTimeText == null) {
                break missingId;
            }
            id = R.id.tv_privacy_policy;
            TextView privacyPolicyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicyText == null) {
                break missingId;
            }
            id = R.id.tv_recurring_billing;
            TextView recurringBillingText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (recurringBillingText == null) {
                break missingId;
            }
            id = R.id.tv_restore_purchase;
            TextView restorePurchaseText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (restorePurchaseText == null) {
                break missingId;
            }
            id = R.id.tv_saving_percentage;
            TextView savingPercentageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (savingPercentageText == null) {
                break missingId;
            }
            id = R.id.tv_subscribe;
            TextView subscribeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subscribeText == null) {
                break missingId;
            }
            id = R.id.tv_terms_of_use;
            TextView termsOfUseText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (termsOfUseText == null) {
                break missingId;
            }
            id = R.id.tv_yearly_free_trial;
            TextView yearlyFreeTrialText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (yearlyFreeTrialText == null) {
                break missingId;
            }
            id = R.id.tv_yearly_total;
            TextView yearlyTotalText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (yearlyTotalText == null) {
                break missingId;
            }

            // The root is cast only here, after every lookup has succeeded, so a root that is not
            // a ConstraintLayout throws ClassCastException at this point rather than earlier.
            return new PurchaseDialogBinding((ConstraintLayout) rootView, freeTrialButton, leftGuideline, rightGuideline, purchaseItemLayout1, purchaseItemLayout2, purchaseItemLayout3, savingLayout, planLayout, footerLayout, radioIconOne, radioIconTwo, radioIconThree, monthlyText, monthlyFreeTrialText, oneTimeText, privacyPolicyText, recurringBillingText, restorePurchaseText, savingPercentageText, subscribeText, termsOfUseText, yearlyFreeTrialText, yearlyTotalText);
        }

        // Reached only through a break. getResourceName turns the numeric id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the missing view as a NullPointerException rather than returning null, so any
        // binding that is returned has every field set.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
