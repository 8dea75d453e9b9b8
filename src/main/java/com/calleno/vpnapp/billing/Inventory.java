package com.calleno.vpnapp.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store reports as owned, by sku; only those whose signature verified are kept.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        // Returns null when the sku is not owned or its signature did not verify.
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        // One purchase per sku; a later one with the same sku replaces the earlier one.
        purchases.put(purchase.getSku(), purchase);
    }
}
