/*
 * Wraps the store's billing service behind callback methods. startSetup binds the service and
 * checks support; queryInventoryAsync and launchPurchaseFlow then use the bound service, and
 * handleActivityResult completes a purchase that the activity hands back. asyncOperation guards
 * inventory queries and purchases so that a second one is refused while one runs. Purchase data
 * from the store is kept only when verify accepts its signature under signatureBase64. dispose
 * unbinds and nulls the connection, after which pending inventory results and late connection
 * callbacks are dropped.
 */
package com.calleno.vpnapp.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Talks to the store's in-app billing service: binds it, checks subscription support, queries the
 * owned subscriptions, launches a purchase and takes the store's answer. Every purchase must carry
 * the store's signature under the public key the helper is given. One asynchronous operation runs
 * at a time; results are posted to the main thread.
 */
public class BillingHelper {
    /**
     * Codes 0, 1 and 3 are store response codes. The negative ones are the helper's own; they fall
     * outside BillingResult's name table, which labels them "Helper error".
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int REMOTE_EXCEPTION = -1001;
    public static final int BAD_RESPONSE = -1002;
    public static final int VERIFICATION_FAILED = -1003;
    public static final int SEND_INTENT_FAILED = -1004;

    private static final String TAG = "BillingHelper";
    private static final String SUBS = "subs";

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
    }

    public static class AsyncInProgressException extends Exception {
        public AsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * This is the caller's application context; bindService and unbindService both run on it.
     */
    private final Context context;
    private final String signatureBase64;
    /**
     * Inventory work is posted to the main thread through this handler, so its listener runs
     * there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private ServiceConnection serviceConnection;
    private IInAppBillingService service;
    private boolean subscriptionsSupported;
    /**
     * Holds the name of the running operation, or null when idle. flagStartAsync sets it, and each
     * finishing path clears it.
     */
    private String asyncOperation;
    /**
     * Set only once a buy intent is in hand. handleActivityResult accepts a result only when its
     * request code matches and the listener is still set.
     */
    private int purchaseRequestCode;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String signatureBase64) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = signatureBase64;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /** Binds the store's billing service; the listener hears whether billing can be used. */
    public void startSetup(final SetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When no service answers the bind intent, the listener is called at once with code 3.
        // Nothing is bound, and subscriptionsSupported stays false.
        if (context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Null here means dispose already ran, so a connection that arrives late is
                // ignored.
                if (serviceConnection == null) return;
                logDebug("Billing service connected.");
                service = IInAppBillingService.Stub.asInterface(binder);
                String packageName = context.getPackageName();
                try {
                    // Version-3 in-app support is required. Subscription support is only recorded,
                    // so a non-OK answer for it still ends in success.
                    int response = service.isBillingSupported(3, packageName, "inapp");
                    if (response != RESULT_OK) {
                        listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    subscriptionsSupported = service.isBillingSupported(3, packageName, SUBS) == RESULT_OK;
                } catch (RemoteException e) {
                    listener.onSetupFinished(new BillingResult(REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // The outcome is not known yet; the listener hears it from onServiceConnected.
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean subscriptionsSupported() {
        return subscriptionsSupported;
    }

    /** Queries the owned subscriptions; the listener is called on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws AsyncInProgressException {
        // Throws before posting if a purchase or another query is running; in that case the
        // listener is never called.
        flagStartAsync("refresh inventory");
        // The query runs on a later main-loop turn, so the listener is not called before this
        // method returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory();
                } catch (VpnException e) {
                    result = e.getDetails();
                }
                // Cleared before the listener runs, so the listener may start the next operation.
                asyncOperation = null;
                // After dispose, the result is dropped.
                if (serviceConnection != null) {
                    listener.onQueryInventoryFinished(result, inventory);
                }
            }
        });
    }

    Inventory queryInventory() throws VpnException {
        Bundle owned;
        try {
            owned = service.getPurchases(3, context.getPackageName(), SUBS, null);
        } catch (RemoteException e) {
            throw new VpnException(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        }
        // A bundle without RESPONSE_CODE reads as 0 and counts as success.
        int response = owned.getInt("RESPONSE_CODE");
        if (response != RESULT_OK) {
            throw new VpnException(response, "Error refreshing inventory (querying owned items).");
        }
        List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        Inventory inventory = new Inventory();
        // The two lists are parallel: the signature at index i belongs to the data at index i.
        for (int i = 0; i < data.size(); i++) {
            // A bad signature drops just that item, while unparseable JSON aborts the whole query
            // with BAD_RESPONSE.
            if (!verify(data.get(i), signatures.get(i))) {
                Log.w(TAG, "Purchase signature verification FAILED, not adding item: " + data.get(i));
                continue;
            }
            try {
                inventory.addPurchase(new Purchase(data.get(i)));
            } catch (JSONException e) {
                throw new VpnException(BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
            }
        }
        return inventory;
    }

    /**
     * Opens the store's purchase screen for the sku, replacing oldSkus when given; the store's
     * answer comes back through handleActivityResult with the same request code.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, PurchaseFinishedListener listener, String extraData)
            throws AsyncInProgressException {
        // Refused while another operation runs. Otherwise each exit below either clears the flag
        // or leaves it for handleActivityResult to clear.
        flagStartAsync("launchPurchaseFlow");
        try {
            // API version 5 is requested when oldSkus is given, so the purchase replaces those
            // skus; otherwise version 3 is used.
            Bundle buy = service.getBuyIntent(oldSkus == null ? 3 : 5, context.getPackageName(), oldSkus, sku,
                    itemType, extraData);
            int response = buy.getInt("RESPONSE_CODE");
            if (response != RESULT_OK) {
                // The flag is cleared and the listener is called right away. Nothing is stored, so
                // no later activity result will match.
                asyncOperation = null;
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // Both values are stored before the purchase screen starts, so the returning result
            // can find them.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            purchaseListener = null;
            asyncOperation = null;
            listener.onPurchaseFinished(new BillingResult(SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            asyncOperation = null;
            listener.onPurchaseFinished(new BillingResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /** Takes the store's answer to a purchase; false when the result is not one. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for another request code, or when no purchase is waiting. State is left
        // alone in that case, so the caller can handle the result itself.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        // Cleared before any listener call, so each purchase answer is delivered once and a new
        // operation can start from the listener.
        purchaseListener = null;
        asyncOperation = null;
        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra reads as 0.
        int response = data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        if (resultCode != Activity.RESULT_OK || response != RESULT_OK) {
            // An error code from the store wins; otherwise an unsuccessful activity result becomes
            // 1. For example, RESULT_CANCELED with response 0 gives code 1, "User Canceled", while
            // response 7 gives 7 whatever the result code.
            int code = response != RESULT_OK ? response : RESULT_USER_CANCELED;
            listener.onPurchaseFinished(new BillingResult(code, "Purchase not completed."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        // Missing purchase data, or a missing or wrong signature, gives VERIFICATION_FAILED before
        // any JSON is parsed.
        if (purchaseData == null || !verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            listener.onPurchaseFinished(new BillingResult(VERIFICATION_FAILED, "Signature verification failed."), null);
            return true;
        }
        try {
            listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success"), new Purchase(purchaseData));
        } catch (JSONException e) {
            listener.onPurchaseFinished(new BillingResult(BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /** Whether the signature is the store's SHA1withRSA signature of the data under the public key. */
    boolean verify(String data, String signature) {
        if (signature == null) {
            return false;
        }
        try {
            // The key is decoded on each call. A key or signature that fails to decode or parse
            // makes verify return false instead of throwing, so an unusable key rejects every
            // purchase.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(keySpec));
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    public void dispose() {
        if (serviceConnection != null) {
            // Unbinds only if startSetup got as far as binding.
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    private void flagStartAsync(String operation) throws AsyncInProgressException {
        // The message names both operations, for example refresh inventory against
        // launchPurchaseFlow.
        if (asyncOperation != null) {
            throw new AsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
