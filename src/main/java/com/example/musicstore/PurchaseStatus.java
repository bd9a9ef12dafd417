/*
 * Read-only view of whether the ad and unlock-all purchases are owned.
 */
package com.example.musicstore;

public interface PurchaseStatus {
    boolean isAdPurchased();

    boolean isUnloackAllPurchased();
}
