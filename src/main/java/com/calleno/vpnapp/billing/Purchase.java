/*
 * Parses one purchase from the store's JSON and keeps the raw text, which toString prints.
 */
package com.calleno.vpnapp.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it in its JSON data.
 */
public class Purchase {
    private final String originalJson;
    private final String sku;
    private final String developerPayload;
    private final boolean autoRenewing;

    public Purchase(String originalJson) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        // productId is required, and a missing one throws JSONException. The other two fields fall
        // back to defaults when absent, with false for autoRenewing.
        this.sku = json.getString("productId");
        this.developerPayload = json.optString("developerPayload");
        this.autoRenewing = json.optBoolean("autoRenewing");
    }

    public String getSku() {
        return sku;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
