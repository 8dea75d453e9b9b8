// Stand-in of the store's billing service (stubs/), which can't be had here. It supports
// subscriptions, owns no purchase, and every buy request opens PurchaseActivity, which answers
// unpaid. Only a test's own call to addPurchase gives it a purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class StoreBillingService extends IInAppBillingService.Stub {
    private final Context context;
    private final ArrayList<String> purchaseData = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();

    public StoreBillingService(Context context) {
        this.context = context;
    }

    /** For tests only: the store owns this purchase, with this signature of its data. */
    public void addPurchase(String data, String signature) {
        purchaseData.add(data);
        signatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, List<String> oldSkus, String sku, String type,
                               String developerPayload) {
        Intent intent = new Intent(context, PurchaseActivity.class).putExtra("sku", sku);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseData));
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
        return answer;
    }
}
