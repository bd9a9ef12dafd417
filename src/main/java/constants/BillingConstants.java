package constants;

import products.ProductIds;

/**
 * The product lists the billing data source is created with. The store's public key is not part
 * of this source: the key stays empty, and with it no purchase signature verifies.
 */
public final class BillingConstants {
    public static final String[] INAPP_SKUS = {ProductIds.ONE_TIME};
    public static final String[] SUBSCRIPTION_SKUS = {ProductIds.YEARLY, ProductIds.MONTHLY};
    public static final String BASE_64_ENCODED_PUBLIC_KEY = "";

    private BillingConstants() {
    }
}
