/*
 * Fills the view fields of a PurchaseActivity from a root view and clears them again on unbind.
 * The constructor looks up each field by its resource id, and some lookups are checked against an
 * expected view class. unbind may be called only once per binding, because the target is dropped
 * on the first call.
 */
package com.cyvitix.slideshow.billings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kitegames.slideshow.maker.R;

public class PurchaseActivity_ViewBinding implements Unbinder {
    private PurchaseActivity target;

    /**
     * Any required id missing from the source view makes Utils throw here, so every listed view
     * must exist in the layout.
     */
    public PurchaseActivity_ViewBinding(PurchaseActivity target, View source) {
        this.target = target;
        // The quoted text names the field in the error message if the view is not found.
        target.layout_purchase_item1 = Utils.findRequiredView(source, R.id.layout_purchase_item1, "field 'layout_purchase_item1'");
        target.layout_purchase_item2 = Utils.findRequiredView(source, R.id.layout_purchase_item2, "field 'layout_purchase_item2'");
        target.layout_purchase_item3 = Utils.findRequiredView(source, R.id.layout_purchase_item3, "field 'layout_purchase_item3'");
        target.layout_saving = Utils.findRequiredView(source, R.id.layout_saving, "field 'layout_saving'");
        // The typed lookup also fails if the found view is not an ImageView.
        target.ivRadio1 = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'ivRadio1'", ImageView.class);
        target.ivRadio2 = Utils.findRequiredViewAsType(source, R.id.radio2, "field 'ivRadio2'", ImageView.class);
        target.ivRadio3 = Utils.findRequiredViewAsType(source, R.id.radio3, "field 'ivRadio3'", ImageView.class);
        target.btn_free_trial = Utils.findRequiredView(source, R.id.btn_free_trial, "field 'btn_free_trial'");
        target.tv_monthly = Utils.findRequiredViewAsType(source, R.id.tv_monthly, "field 'tv_monthly'", TextView.class);
        target.tv_yearly_per_month = Utils.findRequiredViewAsType(source, R.id.tv_yearly_per_month, "field 'tv_yearly_per_month'", TextView.class);
        target.tv_yearly_total = Utils.findRequiredViewAsType(source, R.id.tv_yearly_total, "field 'tv_yearly_total'", TextView.class);
        target.tv_one_time = Utils.findRequiredViewAsType(source, R.id.tv_one_time, "field 'tv_one_time'", TextView.class);
        target.tv_free_trial = Utils.findRequiredViewAsType(source, R.id.tv_free_trial, "field 'tv_free_trial'", TextView.class);
        target.tv_free_trial_then_package = Utils.findRequiredViewAsType(source, R.id.tv_free_trial_then_package, "field 'tv_free_trial_then_package'", TextView.class);
        target.tv_saving_percentage = Utils.findRequiredViewAsType(source, R.id.tv_saving_percentage, "field 'tv_saving_percentage'", TextView.class);
        target.tv_terms_of_use = Utils.findRequiredViewAsType(source, R.id.tv_terms_of_use, "field 'tv_terms_of_use'", TextView.class);
        target.tv_privacy_policy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'tv_privacy_policy'", TextView.class);
        target.tv_recurring_billing = Utils.findRequiredViewAsType(source, R.id.tv_recurring_billing, "field 'tv_recurring_billing'", TextView.class);
        // Passing an empty description makes the error message for this view less specific than
        // the others.
        target.dummyview = Utils.findRequiredView(source, R.id.dummyview, "");
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the views are nulled.
        PurchaseActivity target = this.target;
        if (target == null) {
            // A second unbind throws rather than doing nothing silently.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling every field lets the activity release its views after unbind.
        target.layout_purchase_item1 = null;
        target.layout_purchase_item2 = null;
        target.layout_purchase_item3 = null;
        target.layout_saving = null;
        target.ivRadio1 = null;
        target.ivRadio2 = null;
        target.ivRadio3 = null;
        target.btn_free_trial = null;
        target.tv_monthly = null;
        target.tv_yearly_per_month = null;
        target.tv_yearly_total = null;
        target.tv_one_time = null;
        target.tv_free_trial = null;
        target.tv_free_trial_then_package = null;
        target.tv_saving_percentage = null;
        target.tv_terms_of_use = null;
        target.tv_privacy_policy = null;
        target.tv_recurring_billing = null;
        target.dummyview = null;
    }
}
