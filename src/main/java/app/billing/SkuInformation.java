/*
 * Immutable value that holds a product's type, id, description, name, price, currency and free
 * trial period as strings, and each of them must be non-null. Only the id and the trial period
 * have getters. Equality, hashing and the text form cover all seven fields, so instances work as
 * map keys or set elements.
 */
package app.billing;

import kotlin.jvm.internal.Intrinsics;

public final class SkuInformation {

    private final String productType;
    private final String sku;
    private final String description;
    private final String name;
    private final String price;
    private final String currency;
    private final String freeTrialPeriod;

    /**
     * Each Kotlin runtime check throws at once on a null argument and names the parameter. So no
     * field is ever null, and hashCode can call hashCode on every field without a guard.
     */
    public SkuInformation(String productType, String sku, String description, String name, String price, String currency, String freeTrialPeriod) {
        Intrinsics.checkNotNullParameter(productType, "productType");
        Intrinsics.checkNotNullParameter(sku, "sku");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(price, "price");
        Intrinsics.checkNotNullParameter(currency, "currency");
        Intrinsics.checkNotNullParameter(freeTrialPeriod, "freeTrialPeriod");
        this.productType = productType;
        this.sku = sku;
        this.description = description;
        this.name = name;
        this.price = price;
        this.currency = currency;
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public final String getSku() {
        return this.sku;
    }

    public final String getFreeTrialPeriod() {
        return this.freeTrialPeriod;
    }

    /**
     * Two instances are equal only when all seven strings match by content. They are compared in
     * declaration order, and the first mismatch returns false.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SkuInformation)) {
            return false;
        }
        SkuInformation skuInformation = (SkuInformation) other;
        if (!Intrinsics.areEqual(this.productType, skuInformation.productType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sku, skuInformation.sku)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, skuInformation.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, skuInformation.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.price, skuInformation.price)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currency, skuInformation.currency)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.freeTrialPeriod, skuInformation.freeTrialPeriod)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the seven field hashes with multiplier 31 in the same order that equals compares them,
     * so equal objects hash alike. For example, two fields with hashes 2 and 3 fold to 2 * 31 + 3
     * = 65. Int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        return (((((((((((this.productType.hashCode() * 31) + this.sku.hashCode()) * 31) + this.description.hashCode()) * 31) + this.name.hashCode()) * 31) + this.price.hashCode()) * 31) + this.currency.hashCode()) * 31) + this.freeTrialPeriod.hashCode();
    }

    @Override
    public String toString() {
        return "SkuInformation(productType=" + this.productType + ", sku=" + this.sku + ", description=" + this.description + ", name=" + this.name + ", price=" + this.price + ", currency=" + this.currency + ", freeTrialPeriod=" + this.freeTrialPeriod + ")";
    }
}
