package app.billing;

import me.l_2;

public final class SkuInformation {

    private final String productType;
    private final String sku;
    private final String description;
    private final String name;
    private final String price;
    private final String currency;
    private final String freeTrialPeriod;

    /**
     * Each of the seven arguments goes through l_2.e with its parameter name before it is stored.
     */
    public SkuInformation(String productType, String sku, String description, String name, String price, String currency, String freeTrialPeriod) {
        l_2.e(productType, "productType");
        l_2.e(sku, "sku");
        l_2.e(description, "description");
        l_2.e(name, "name");
        l_2.e(price, "price");
        l_2.e(currency, "currency");
        l_2.e(freeTrialPeriod, "freeTrialPeriod");
        this.productType = productType;
        this.sku = sku;
        this.description = description;
        this.name = name;
        this.price = price;
        this.currency = currency;
        this.freeTrialPeriod = freeTrialPeriod;
    }

    /**
     * Two instances are equal only when all seven fields match. A different price or currency
     * alone makes them unequal.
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
        if (!l_2.a(this.productType, skuInformation.productType)) {
            return false;
        }
        if (!l_2.a(this.sku, skuInformation.sku)) {
            return false;
        }
        if (!l_2.a(this.description, skuInformation.description)) {
            return false;
        }
        if (!l_2.a(this.name, skuInformation.name)) {
            return false;
        }
        if (!l_2.a(this.price, skuInformation.price)) {
            return false;
        }
        if (!l_2.a(this.currency, skuInformation.currency)) {
            return false;
        }
        if (!l_2.a(this.freeTrialPeriod, skuInformation.freeTrialPeriod)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This combines the same seven fields as equals with a multiplier of 31, so equal
        // instances hash equally. It calls hashCode on every field, so no field may be null.
        return (((((((((((this.productType.hashCode() * 31) + this.sku.hashCode()) * 31) + this.description.hashCode()) * 31) + this.name.hashCode()) * 31) + this.price.hashCode()) * 31) + this.currency.hashCode()) * 31) + this.freeTrialPeriod.hashCode();
    }

    @Override
    public String toString() {
        // Every field is listed, including price and currency.
        return "SkuInformation(productType=" + this.productType + ", sku=" + this.sku + ", description=" + this.description + ", name=" + this.name + ", price=" + this.price + ", currency=" + this.currency + ", freeTrialPeriod=" + this.freeTrialPeriod + ")";
    }
}
