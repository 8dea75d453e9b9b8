/*
 * Abstract base activity for a VPN client screen that ties VPN status display, subscription
 * billing and ads together. onCreate wires the layout, drawer, ads and an asynchronous billing
 * setup whose inventory query fills hasActiveSubscription, autoRenewing and activeSku; the
 * subscription dialog and purchaseFinishedListener later update the same fields. While the
 * activity is resumed and checkConnectionAllowed reports true, statusPoller calls refreshVpnState
 * every ten seconds on the main looper. refreshVpnState maps the SDK's VPNState onto the connect
 * button and status text, and on the first CONNECTED report of a session it starts the uptime
 * timer and may show an interstitial. Subclasses supply connection checks, connection info, server
 * status and the connect and disconnect actions through the abstract methods.
 */
package com.calleno.vpnapp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.response.RemainingTraffic;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.anchorfree.hydrasdk.vpnservice.VPNState;
import com.bumptech.glide.Glide;
import com.fastestvpn.vpnapp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.navigation.NavigationView;
import com.calleno.vpnapp.billing.BillingHelper;
import com.calleno.vpnapp.billing.BillingResult;
import com.calleno.vpnapp.billing.Inventory;
import com.calleno.vpnapp.billing.Purchase;
import com.calleno.vpnapp.billing.PurchaseReceiver;
import com.calleno.vpnapp.util.TrafficConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class UIActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PurchaseReceiver.PurchaseUpdateListener, DialogInterface.OnClickListener, RewardedVideoAdListener {
    /**
     * The log tag is taken from MainActivity's simple name, so log lines from every subclass share
     * MainActivity's tag.
     */
    protected static final String TAG = MainActivity.class.getSimpleName();

    TextView connectionStateTextView;
    Button monthButton;
    Button yearButton;
    Button hourButton;
    Button cancelButton;

    ImageView connectButton;


    Dialog subscriptionDialog;

    /**
     * Counts CONNECTED reports in the current session: startUptimeTimer and the interstitial in
     * onSessionConnected act only while it is 0, and the Disconnect button in showDisconnectDialog
     * resets it to 0.
     */
    private int sessionCounter = 0;

    AdView adViews;

    /**
     * Static, so the menu from the most recent onCreateOptionsMenu call is reachable from any
     * class.
     */
    public static Menu optionsMenu;

    RewardedVideoAd rewardedAd;

    /**
     * Last state reported by HydraSdk.getVpnState; it is read by updateConnectButtonIcon on the
     * main thread and by the polling thread in startConnectingPolling.
     */
    VPNState vpnState;
    /**
     * Incremented about every 300 ms by the polling thread for as long as the VPN stays in a
     * connecting state.
     */
    int connectingTicks = 0;

    public String pendingSku;

    Handler uiHandler = new Handler();
    private Handler timerHandler = new Handler();
    private long uptimeStart = 0;
    long runMillis = 0;
    long baseMillis = 0;
    long totalMillis = 0;

    AdRequest adRequest;

    AdView bannerAd;

    /**
     * Set from the inventory query and after a successful subscription purchase; it decides
     * whether the premium button and the upgrade menu item open Servers or the subscription
     * dialog.
     */
    public boolean hasActiveSubscription = false;
    public boolean autoRenewing = false;
    /**
     * Empty when no auto-renewing subscription was found; otherwise "monthly_sub" or "yearly_sub",
     * and it is passed as the replaced SKU when the user buys the other plan.
     */
    public String activeSku = "";
    public String monthlySku = "";
    public String yearlySku = "";
    public String selectedSku = "";

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Refreshes VPN state and server status, then reposts itself after 10 000 ms, so one posted
     * instance keeps running until stopStatusUpdates removes it.
     */
    final Runnable statusPoller = new Runnable() {
        @Override
        public void run() {
            refreshVpnState();
            updateServerStatus();
            long delay = 10_000;
            mainHandler.postDelayed(statusPoller, delay);
        }
    };

    private InterstitialAd interstitialAd;

    /**
     * Reposts itself every 1000 ms and recomputes totalMillis as baseMillis plus the time since
     * uptimeStart.
     */
    private Runnable uptimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: uptimeStart 1000 and uptimeMillis 66500 give runMillis 65500; with
            // baseMillis 0 that is 65 s, so minutes 1, seconds 5, milliseconds 500.
            runMillis = SystemClock.uptimeMillis() - uptimeStart;
            totalMillis = baseMillis + runMillis;

            int intSeconds = (int) (totalMillis / 1000);
            int minutes = intSeconds / 60;
            int hours = minutes / 60;
            int seconds = intSeconds % 60;
            int milliseconds = (int) (totalMillis % 1000);

            timerHandler.postDelayed(this, 1000);
        }
    };

    protected Toolbar toolbar;
    public BillingHelper billingHelper;
    PurchaseReceiver purchaseReceiver;
    public PurchaseReceiver.PurchaseUpdateListener broadcastListener = this;


    /**
     * Runs once billing setup succeeds and again on each purchases-updated broadcast; it rebuilds
     * the subscription fields from scratch, so a lapsed plan clears them.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // billingHelper is nulled in onDestroy, so a query that finishes after the activity is
            // gone stops here.
            if (billingHelper == null) return;

            if (result.isFailure())
            {
                showError("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");


            Purchase smap = inventory.getPurchase("monthly_sub");
            Purchase ymap = inventory.getPurchase("yearly_sub");

            // The monthly plan is checked first: if both plans are auto-renewing, activeSku
            // becomes "monthly_sub".
            if (smap != null && smap.isAutoRenewing()) {
                activeSku = "monthly_sub";
                autoRenewing = true;
            } else if (ymap != null && ymap.isAutoRenewing()) {
                activeSku = "yearly_sub";
                autoRenewing = true;
            } else {
                activeSku = "";
                autoRenewing = false;
            }


            // verifyPurchase returns true for any purchase it is given, so in practice this is
            // true whenever either plan appears in the inventory, auto-renewing or not.
            hasActiveSubscription = (smap != null && verifyPurchase(smap)) ||
                    (ymap != null && verifyPurchase(ymap));


            setLoading(false);
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };


    /**
     * Receives the outcome of launchPurchaseFlow; each failure path calls setLoading(false) so the
     * loading state set by the dialog buttons is turned off again.
     */
    BillingHelper.PurchaseFinishedListener purchaseFinishedListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                showError("Error purchasing: " + result);
                setLoading(false);
                return;
            }


            String sku = purchase.getSku();


            // Verify signature
            if (!verifyPurchase(purchase)) {
                showError("Error purchasing. Authenticity verification failed.");
                setLoading(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Only the two subscription SKUs update the fields; any other SKU is logged as
            // successful and nothing else changes.
            if (sku.equals("monthly_sub") || sku.equals("yearly_sub")) {
                showAlert("Thank you very much for subscribing :)");
                hasActiveSubscription = true;
                autoRenewing = purchase.isAutoRenewing();
                activeSku = purchase.getSku();
                setLoading(false);
            }
        }
    };

    public UIActivity() {
        new BillingHelper.ConsumeFinishedListener() {};
    }


    /**
     * The ad is shown here only if isLoaded is already true right after loadAd is called.
     */
    private void loadRewardAd() {
        AdRequest adRequest= new AdRequest.Builder().build();
        rewardedAd.loadAd(getString(R.string.rewards_id), adRequest);
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        }

    }

    /**
     * Fills monthlySku and yearlySku before showing the plan dialog; the buttons read those fields
     * when clicked, not when the dialog is built.
     */
    public void showSubscriptionDialog() {
        if (!billingHelper.subscriptionsSupported()) {
            showError("Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        CharSequence[] options;
        // Without an auto-renewing subscription both SKUs are set; with one, yearlySku is cleared
        // and monthlySku keeps whatever value it already holds, which is empty after any earlier
        // plan click.
        if (!hasActiveSubscription || !autoRenewing) {
            options = new CharSequence[]{getString(R.string.subscription_period_monthly), getString(R.string.subscription_period_yearly)};
            monthlySku = "monthly_sub";
            yearlySku = "yearly_sub";
        } else {
            if (activeSku.equals("monthly_sub")) {
                options = new CharSequence[]{getString(R.string.subscription_period_yearly)};
            } else {
                options = new CharSequence[]{getString(R.string.subscription_period_monthly)};
            }
            yearlySku = "";
        }

        boolean oneTimeOnly = hasActiveSubscription && autoRenewing;
        View promptsView = getLayoutInflater().inflate(R.layout.dialog_positive, null);

        // A fresh fullscreen Dialog is created on each call, and the buttons are looked up inside
        // the inflated view, not in the activity layout.
        subscriptionDialog =new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        LinearLayout rLayout = promptsView.findViewById(R.id.rLayout);
        monthButton= promptsView.findViewById(R.id.btnDialogMonth);
        yearButton= promptsView.findViewById(R.id.btnDialogYear);
        hourButton= promptsView.findViewById(R.id.btnDialogHour);
        cancelButton = promptsView.findViewById(R.id.btncancel);

        subscriptionDialog.setContentView(promptsView);
        subscriptionDialog.show();

        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If monthlySku is empty the fallback assigns the same empty value, so selectedSku
                // stays empty.
                selectedSku = monthlySku;
                if (TextUtils.isEmpty(selectedSku))
                    selectedSku = monthlySku;

                List<String> oldSkus = null;
                // Example: activeSku "monthly_sub" and selectedSku "yearly_sub" give oldSkus
                // ["monthly_sub"], so the new purchase replaces the current plan; for the same SKU
                // or no plan, oldSkus stays null.
                if (!TextUtils.isEmpty(activeSku) &&
                        !activeSku.equals(selectedSku)) {
                    // The user currently has a valid subscription, any purchase action is going to
                    // replace that subscription
                    oldSkus = new ArrayList<String>();
                    oldSkus.add(activeSku);
                }
                setLoading(true);

                try {
                    // Request code 10001 tags the purchase activity, whose result comes back
                    // through onActivityResult to billingHelper.handleActivityResult and then to
                    // purchaseFinishedListener.
                    billingHelper.launchPurchaseFlow(UIActivity.this, selectedSku, "subs",
                            oldSkus, 10001, purchaseFinishedListener, "");
                } catch (BillingHelper.AsyncInProgressException e) {
                    showError("Error launching purchase flow. Another async operation in progress.");
                    setLoading(false);
                }
                // The SKU fields are cleared right after launching, so a later click only has a
                // SKU again after showSubscriptionDialog runs its first branch and refills them.
                selectedSku = "";
                monthlySku = "";

                pendingSku = "";

                subscriptionDialog.dismiss();
            }
        });

        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When yearlySku was cleared because the user already has an auto-renewing plan,
                // the year button falls back to monthlySku.
                selectedSku = yearlySku;
                if (TextUtils.isEmpty(selectedSku))
                    selectedSku = monthlySku;

                List<String> oldSkus = null;
                if (!TextUtils.isEmpty(activeSku) &&
                        !activeSku.equals(selectedSku)) {
                    // The user currently has a valid subscription, any purchase action is going to
                    // replace that subscription
                    oldSkus = new ArrayList<String>();
                    oldSkus.add(activeSku);
                }
                setLoading(true);

                try {
                    billingHelper.launchPurchaseFlow(UIActivity.this, selectedSku, "subs",
                            oldSkus, 10001, purchaseFinishedListener, "");
                } catch (BillingHelper.AsyncInProgressException e) {
                    showError("Error launching purchase flow. Another async operation in progress.");
                    setLoading(false);
                }
                selectedSku = "";
                monthlySku = "";

                pendingSku = "";
                subscriptionDialog.dismiss();
            }
        });

        // Shows the rewarded video if one is loaded, then swaps in a listener for the rest of this
        // ad's life, so the activity's own reward callbacks no longer receive its events.
        hourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                }
                rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void m() {

                    }

                    @Override
                    public void onRewarded(RewardItem reward) {
                    }

                    // Closing the video shows the free-hour toast and opens the Servers screen.
                    @Override
                    public void onRewardedVideoAdClosed() {
                        Toast.makeText(UIActivity.this, "Congratulations you got 1 free Premium Hour Access :)", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(UIActivity.this, MainActivity.class);
                        i.putExtra("sub","subbed");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(new Intent(UIActivity.this,Servers.class));
                    }

                    @Override
                    public void r() {

                    }

                    @Override
                    public void t() {

                    }

                    @Override
                    public void u() {

                    }

                    @Override
                    public void w() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    }
                });
                subscriptionDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscriptionDialog.dismiss();
            }
        });


    }

    /**
     * Opens this app's store page through the market scheme; if no app handles that scheme,
     * ActivityNotFoundException triggers a plain VIEW of the store's web page instead.
     */
    protected void openMarketPage() {
        String appPackageName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    /**
     * Starts a background thread that loops every 300 ms while vpnState is CONNECTING_VPN or
     * CONNECTING_CREDENTIALS; it ends once refreshVpnState stores any other state.
     */
    protected void startConnectingPolling() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (vpnState == VPNState.CONNECTING_VPN ||
                        vpnState == VPNState.CONNECTING_CREDENTIALS) {
                    connectingTicks++;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }


    /**
     * Removes any pending poller first, so repeated calls from onResume never leave two ten-second
     * chains running.
     */
    protected void startStatusUpdates() {
        stopStatusUpdates();
        mainHandler.post(statusPoller);
    }

    /**
     * Removes the poller and then refreshes the state once, so the UI reflects the VPN state at
     * the moment polling stops.
     */
    protected void stopStatusUpdates() {
        mainHandler.removeCallbacks(statusPoller);
        refreshVpnState();
    }

    /**
     * Only starts timing while sessionCounter is 0, which is true for the first CONNECTED report
     * of a session because onSessionConnected increments the counter after this call.
     */
    protected void startUptimeTimer() {
        if (sessionCounter == 0) {
            uptimeStart = SystemClock.uptimeMillis();
            timerHandler.postDelayed(uptimeRunnable, 0);
        }
    }

    /**
     * Asks the SDK for the current state asynchronously, stores it in vpnState and updates the
     * button and status text for that state; it also requests connection info from the subclass.
     */
    protected void refreshVpnState() {
        HydraSdk.getVpnState(new Callback<VPNState>() {
            @Override
            public void success(VPNState state) {
                vpnState = state;
                switch (state) {
                    case CONNECTING_CREDENTIALS:
                    case CONNECTING_PERMISSIONS:
                    // Each refresh that sees a connecting state starts another polling thread;
                    // CONNECTING_PERMISSIONS also lands here, but updateConnectButtonIcon has no
                    // branch for it and leaves the icon as it was.
                    case CONNECTING_VPN: {
                        updateConnectButtonIcon();
                        connectionStateTextView.setText(R.string.connecting);
                        connectButton.setEnabled(true);
                        startConnectingPolling();
                        break;
                    }
                    // The order matters: startUptimeTimer must run before onSessionConnected
                    // increments sessionCounter, otherwise the timer would never start.
                    case CONNECTED:
                        updateConnectButtonIcon();
                        connectButton.setEnabled(true);
                        connectionStateTextView.setText(R.string.connected);
                        startUptimeTimer();
                        onConnectionChanged();
                        onSessionConnected();
                        break;
                    case IDLE:
                        updateConnectButtonIcon();
                        connectButton.setEnabled(true);
                        connectionStateTextView.setText(R.string.disconnected);
                        onConnectionChanged();
                        break;
                    // PAUSED sets the button background directly instead of going through
                    // updateConnectButtonIcon, and leaves the button's enabled state unchanged.
                    case PAUSED:
                        connectButton.setBackgroundResource(R.drawable.icon_connect);
                        connectionStateTextView.setText(R.string.paused);
                        break;
                }

            }

            @Override
            public void failure(HydraException e) {
                showToast(e.getMessage());
            }
        });
        observeConnectionInfo(new Callback<String>() {
            @Override
            public void success(String ip) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                    }
                });
            }

            @Override
            public void failure(HydraException e) {

            }
        });
    }

    /**
     * Builds used and limit strings in megabytes only when the traffic plan is limited; unlimited
     * plans produce nothing.
     */
    protected void showRemainingTraffic(RemainingTraffic remainingTraffic) {
        if (!remainingTraffic.isUnlimited()) {
            String trafficUsed = TrafficConverter.toMegabytes(remainingTraffic.getTrafficUsed()) + "Mb";
            String trafficLimit = TrafficConverter.toMegabytes(remainingTraffic.getTrafficLimit()) + "Mb";
        }
    }

    protected abstract void observeConnectionInfo(Callback<String> callback);

    @Override
    public void onRewarded(final RewardItem reward) {

    }

    /**
     * Shows a plain dialog with a single OK button that just dismisses it; showError and the
     * purchase listener go through this method.
     */
    public void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    public void setLoading(boolean loading) {
    }


    /**
     * Every branch falls through to closing the drawer, and the method always returns true so the
     * tapped item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent i;
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_upgrade) {
            // Without a subscription the upgrade item opens the plan dialog; subscribers go
            // straight to the Servers screen.
            if (!hasActiveSubscription) {
                showSubscriptionDialog();
            } else {
                i = new Intent(this, Servers.class);
                startActivity(i);
            }
        } else if (id == R.id.nav_helpus) {
            i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", getString(R.string.Help_to_improve_Email), null));
            i.putExtra(Intent.EXTRA_SUBJECT, "Request email");
            i = Intent.createChooser(i, "Send email");
            startActivity(i);
        } else if (id == R.id.nav_rate) {
            openMarketPage();

        } else if (id == R.id.nav_likeus) {
            String url = getString(R.string.fb);
            Intent t = new Intent(Intent.ACTION_VIEW);
            t.setData(Uri.parse(url));
            startActivity(t);
        } else if (id == R.id.nav_share) {
            i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_to_friend_text));
            i.setType("text/plain");
            startActivity(i);

        } else if (id == R.id.nav_setting) {

            i = new Intent(this, Settings.class);
            startActivity(i);
        } else if (id == R.id.nav_faq) {

            i = new Intent(this, Faq.class);
            startActivity(i);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Reads the developer payload but always returns true, so every purchase passed in counts as
     * verified.
     */
    public boolean verifyPurchase(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    protected void logTraffic(long out, long in) {
        TrafficConverter.formatBytes(out, false);
        TrafficConverter.formatBytes(in, false);

    }

    protected abstract void checkConnectionAllowed(Callback<Boolean> callback);

    /**
     * Prefixes the message with "Error: " and shows it through showAlert.
     */
    public void showError(String message) {
        showAlert("Error: " + message);
    }

    /**
     * Called by PurchaseReceiver when the store broadcasts a purchase change; it re-runs the
     * inventory query, which fails with AsyncInProgressException if another billing operation is
     * still running.
     */
    @Override
    public void onPurchasesUpdated() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (BillingHelper.AsyncInProgressException e) {
            showError("Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }


    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void m() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }


    /**
     * Purchase results are offered to billingHelper first; only results it does not handle reach
     * the superclass, and nothing is forwarded once the helper has been disposed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (billingHelper == null) return;

        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Back closes an open drawer first and only leaves the activity when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * A true result from the subclass check leads to the disconnect prompt; false refreshes the
     * state and asks the subclass to prepare a connection.
     */
    public void onConnectBtnClick(View view) {
        checkConnectionAllowed(new Callback<Boolean>() {
            @Override
            public void success(Boolean connectionAllowed) {
                if (connectionAllowed) {
                    showDisconnectDialog();
                } else {
                    refreshVpnState();
                    prepareConnection();
                }
            }

            @Override
            public void failure(HydraException e) {
                Toast.makeText(getApplicationContext(), e.getMessage() + "", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The premium button is looked up right after setContentView, because findViewById needs
        // the inflated layout.
        Button premiumButton=findViewById(R.id.buttonp);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasActiveSubscription){
                    startActivity(new Intent(UIActivity.this,Servers.class));
                }else{
                    showSubscriptionDialog();
                }
            }
        });

        ButterKnife.bind(this);
        MobileAds.initialize(this,getString(R.string.app_id));

        // The activity registers itself as the rewarded-video listener; the hour button in the
        // subscription dialog replaces it later.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardAd();

        MobileAds.initialize(this,
                getString(R.string.app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.intertesial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        setSupportActionBar(toolbar);


        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        this.adRequest =
                new AdRequest.Builder().

                        build();
        adViews.loadAd(this.adRequest);
        Log.d(TAG, "Creating IAB helper.");
        // Billing setup must finish before any query or purchase; the listener below registers the
        // purchase receiver and runs the first inventory query only after setup succeeds.
        billingHelper = new BillingHelper(this, "BASE64_PUBLIC_KEY_PLACEHOLDER");


        // enable debug logging (for a production application, you should set this to false).
        billingHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    showError("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                purchaseReceiver = new PurchaseReceiver(broadcastListener);
                // The receiver is registered only when setup succeeds, which is why onDestroy
                // checks it for null before unregistering.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(purchaseReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (BillingHelper.AsyncInProgressException e) {
                    showError("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Sets the globe item's icon from the drawable named by the selected country in lower
        // case; for example "US" looks up a drawable named "us" in this package.
        optionsMenu = menu;
        if (MainActivity.selectedCountry != null && !MainActivity.selectedCountry.equalsIgnoreCase(""))
        {

            optionsMenu.findItem(R.id.action_glob).setIcon(getResources().
                    getIdentifier(MainActivity.selectedCountry.toLowerCase(Locale.ROOT) , "drawable", this.getPackageName()));

        }
        return true;
    }

    /**
     * Unregisters the receiver and disposes of the billing helper; nulling billingHelper makes
     * billing callbacks that arrive later return early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        if (purchaseReceiver != null) {
            unregisterReceiver(purchaseReceiver);
        }

        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The globe item opens the server list and consumes the click; every other item goes to
        // the default handling.
        if (id == R.id.action_glob) {
            Intent intent =  new Intent(this, Servers.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Polling stops whenever the activity leaves the foreground; onResume restarts it only if
     * checkConnectionAllowed reports true.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopStatusUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkConnectionAllowed(new Callback<Boolean>() {
            @Override
            public void success(Boolean connectionAllowed) {
                if (connectionAllowed) {
                    startStatusUpdates();

                }
            }

            @Override
            public void failure(HydraException e) {

            }
        });

    }

    protected abstract void updateServerStatus();
    protected abstract void prepareConnection();

    /**
     * Reminds the user with a toast to watch the whole video to earn the premium hour.
     */
    @Override
    public void r() {
        Toast.makeText(this, "Please Completely watch the video to Get 1 PRemium Hour", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new banner ad on each call and puts it inside the confirmation dialog; only the
     * Disconnect button does anything.
     */
    protected void showDisconnectDialog(  ) {

        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(getString(R.string.banner_id));
        adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Do you want to disconnet?");

        builder.setView(bannerAd);
        builder.setPositiveButton("Disconnect", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                // Resetting the counter before disconnecting lets the next connection start the
                // uptime timer and the interstitial again.
                sessionCounter = 0;
                disconnectVpn();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.show();
    }


    @Override
    public void t() {

    }

    @Override
    public void u() {

    }
    protected abstract void disconnectVpn();

    @Override
    public void w() {

    }

    protected void onConnectionChanged() {

    }

    /**
     * The interstitial is shown only on the first CONNECTED report of a session and only if it has
     * finished loading; every later ten-second report just increments the counter.
     */
    protected void onSessionConnected() {
        if (sessionCounter == 0 && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        sessionCounter++;
    }

    /**
     * Loads the icon for IDLE, the two connecting states and CONNECTED; any other state leaves the
     * current image as it was.
     */
    protected void updateConnectButtonIcon() {
        if (vpnState == VPNState.IDLE) {
            Glide.with(this).load(R.drawable.icon_connect).into(connectButton);
        } else if (vpnState == VPNState.CONNECTING_VPN ||
                vpnState == VPNState.CONNECTING_CREDENTIALS) {
            Glide.with(this).load(R.drawable.icon_connecting).into(connectButton);
            connectButton.setVisibility(View.VISIBLE);
        } else if (vpnState == VPNState.CONNECTED) {
            Glide.with(this).load(R.drawable.icon_disconnect).into(connectButton);
            connectButton.setVisibility(View.VISIBLE);
        }
    }

}
