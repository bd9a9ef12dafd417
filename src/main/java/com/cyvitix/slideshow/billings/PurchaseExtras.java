/*
 * Holds the result-extra key under which the purchase screen reports success.
 */
package com.cyvitix.slideshow.billings;

public class PurchaseExtras {

    public static String purchaseSuccessKey = "isPurchaseSuccess";

}
