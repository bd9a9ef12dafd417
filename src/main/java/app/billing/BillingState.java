/*
 * Enumerates billing states: four describe a product's purchase status, the rest track setup, the
 * purchase flow, restore and unavailability.
 */
package app.billing;

public enum BillingState {
    SKU_STATE_UNPURCHASED,
    SKU_STATE_PENDING,
    SKU_STATE_PURCHASED,
    SKU_STATE_PURCHASED_AND_ACKNOWLEDGED,

    BILLING_NOT_STARTED,
    BILLING_SETUP_STARTED,
    BILLING_SETUP_FINISHED,
    PURCHASE_FLOW_STARTED,
    PURCHASE_FLOW_FINISHED,
    PURCHASE_RESTORE_STARTED,
    PURCHASE_RESTORED,
    BILLING_UNAVAILABLE
}
