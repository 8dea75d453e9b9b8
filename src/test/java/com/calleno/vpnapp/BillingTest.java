/*
 * Drives BillingHelper and the screens that use it against a store billing service installed on
 * the device. The cases cover setup with and without that store, the subscription dialog, purchase
 * launch and the store's answer, inventory refresh on a broadcast, store errors, signature checks
 * under a generated RSA key, and the one-operation-at-a-time rule. Failures reach the user as
 * alert dialogs, so many cases compare the latest alert's message.
 */
package com.calleno.vpnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.PurchaseActivity;
import com.android.vending.billing.StoreBillingService;
import com.calleno.vpnapp.activity.MainActivity;
import com.calleno.vpnapp.activity.Servers;
import com.calleno.vpnapp.billing.BillingHelper;
import com.calleno.vpnapp.billing.BillingResult;
import com.calleno.vpnapp.billing.Inventory;
import com.fastestvpn.vpnapp.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Before
    public void setUp() {
        // Only resets the device. Each case that needs the store installs it, which lets the
        // no-store case run without one.
        Device.reset();
    }

    static void upgrade(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_upgrade, 0);
    }

    /**
     * Returns the message of the most recent AlertDialog shown.
     */
    static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Collects what the helper's asynchronous calls report. */
    static class Results implements BillingHelper.SetupFinishedListener, BillingHelper.QueryInventoryFinishedListener {
        /**
         * Overwritten by each callback, so it holds the latest result.
         */
        BillingResult result;
        Inventory inventory;

        @Override
        public void onSetupFinished(BillingResult result) {
            this.result = result;
        }

        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            this.result = result;
            this.inventory = inventory;
        }
    }

    /**
     * Setup must succeed before querying. Each idle runs the work the helper posted, so the
     * results are filled in when this returns.
     */
    static Results query(BillingHelper helper) throws BillingHelper.AsyncInProgressException {
        Results results = new Results();
        helper.startSetup(results);
        Device.idle();
        assertTrue(results.result.isSuccess());
        helper.queryInventoryAsync(results);
        Device.idle();
        return results;
    }

    @Test
    public void withNoSubscriptionUpgradeAndPremiumOpenTheSubscriptionDialog() {
        Device.installStore();
        MainActivity main = Device.start(MainActivity.class);
        assertFalse(main.hasActiveSubscription);
        upgrade(main);
        Dialog dialog = Device.latestDialog();
        // Without an active subscription, the dialog offers these four buttons in this order.
        assertEquals(Arrays.asList("Monthly", "Yearly", "Free hour", "Cancel"), Device.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.btncancel).performClick();
        assertFalse(dialog.isShowing());

        // The premium button opens the same dialog.
        main.findViewById(R.id.buttonp).performClick();
        assertTrue(Device.latestDialog().isShowing());
    }

    @Test
    public void monthlyLaunchesThePurchaseAndTheStoresUnpaidAnswerIsAnError() {
        Device.installStore();
        MainActivity main = Device.start(MainActivity.class);
        upgrade(main);
        Dialog dialog = Device.latestDialog();
        dialog.findViewById(R.id.btnDialogMonth).performClick();
        assertFalse(dialog.isShowing());

        // The store's answer goes back through the screen's activity result. The expected message
        // carries response 1, User Canceled, shown as an error alert.
        Activity store = Device.answerPurchase(main);
        assertEquals("monthly_sub", store.getIntent().getStringExtra("sku"));
        assertEquals("Error: Error purchasing: BillingResult: Purchase not completed. (response: 1:User Canceled)", latestAlert());
    }

    @Test
    public void vipListLaunchesThePurchaseToo() {
        Device.installStore();
        Servers servers = ServersTest.open();
        // Child 1 of the VIP list opens the subscription dialog, and Yearly starts the store's
        // purchase activity with sku yearly_sub.
        ServersTest.list(servers, 0).getChildAt(1).performClick();
        Device.latestDialog().findViewById(R.id.btnDialogYear).performClick();
        Intent store = Device.nextStarted();
        assertEquals(PurchaseActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("yearly_sub", store.getStringExtra("sku"));
    }

    @Test
    public void purchasesUpdatedBroadcastQueriesTheInventoryAgain() {
        // A one-element array lets the anonymous service count calls, since a captured local
        // cannot be reassigned.
        final int[] queries = new int[1];
        Device.installStore(new StoreBillingService(RuntimeEnvironment.getApplication()) {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                queries[0]++;
                return super.getPurchases(apiVersion, packageName, type, continuationToken);
            }
        });
        MainActivity main = Device.start(MainActivity.class);
        // Starting the screen queries once; the PURCHASES_UPDATED broadcast must trigger exactly
        // one more query.
        assertEquals(1, queries[0]);
        main.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        Device.idle();
        assertEquals(2, queries[0]);
    }

    @Test
    public void withoutAStoreSetupFailsAndSubscriptionsAreNotOffered() {
        // No store is installed, so setup reports code 3 and subscriptionsSupported stays false.
        // That is why Upgrade answers that subscriptions are not supported.
        MainActivity main = Device.start(MainActivity.class);
        assertEquals("Error: Problem setting up in-app billing: BillingResult: Billing service unavailable on device."
                + " (response: 3:Billing Unavailable)", latestAlert());
        upgrade(main);
        assertEquals("Error: Subscriptions not supported on your device yet. Sorry!", latestAlert());
    }

    @Test
    public void storeErrorIsAFailedResultThatTheScreenReports() {
        Device.installStore(new StoreBillingService(RuntimeEnvironment.getApplication()) {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle answer = new Bundle();
                // Code 6 makes queryInventory throw, and BillingResult names it Error, entry 6 of
                // its table.
                answer.putInt("RESPONSE_CODE", 6);
                return answer;
            }
        });
        Device.start(MainActivity.class);
        assertEquals("Error: Failed to query inventory: BillingResult: Error refreshing inventory (querying owned items)."
                + " (response: 6:Error)", latestAlert());
    }

    @Test
    public void onlyPurchasesSignedUnderTheGivenKeyCount() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        StoreBillingService store = Device.installStore();
        String monthly = "{\"productId\":\"monthly_sub\",\"autoRenewing\":true}";
        String yearly = "{\"productId\":\"yearly_sub\",\"autoRenewing\":true}";
        store.addPurchase(monthly, sign(keys, monthly));
        // The stored yearly data has true replaced by false, so it no longer matches what was
        // signed and verify drops it. The monthly data matches its signature and is kept.
        store.addPurchase(yearly.replace("true", "false"), sign(keys, yearly));

        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        Inventory inventory = query(new BillingHelper(RuntimeEnvironment.getApplication(), publicKey)).inventory;
        assertTrue(inventory.getPurchase("monthly_sub").isAutoRenewing());
        assertNull(inventory.getPurchase("yearly_sub"));

        // With this key string the monthly purchase does not verify, so getPurchase finds nothing
        // for it.
        Inventory placeholder = query(new BillingHelper(RuntimeEnvironment.getApplication(), "BASE64_PUBLIC_KEY_PLACEHOLDER")).inventory;
        assertNull(placeholder.getPurchase("monthly_sub"));
    }

    @Test
    public void aSecondAsyncOperationIsRefusedWhileOneRuns() throws Exception {
        Device.installStore();
        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), "key");
        Results results = query(helper);
        assertNotNull(results.inventory);
        // This query is posted but has not run yet, so the flag is still set and the next call
        // must throw.
        helper.queryInventoryAsync(results);
        try {
            helper.queryInventoryAsync(results);
            fail("a second query was started");
        } catch (BillingHelper.AsyncInProgressException expected) {
        }
        Device.idle();
        // After idle, the first query has finished and cleared the flag, so this call is accepted.
        helper.queryInventoryAsync(results);
    }

    /**
     * Produces what verify checks: a SHA1withRSA signature over the UTF-8 bytes, Base64-encoded
     * without line breaks.
     */
    static String sign(KeyPair keys, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
