/*
 * Lists the VPN countries that have servers and gates each tap behind a subscription check,
 * offering purchase or a rewarded ad when access is not granted. onCreateView builds the list and
 * adapter, starts the rewarded ad, and begins billing setup; setup then registers a
 * purchase-update receiver and queries the inventory. The inventory and purchase listeners write
 * hasSubscription, autoRenewing and currentSku, which onItemClick and showSubscriptionDialog read
 * to decide between opening MainActivity and showing the fullscreen dialog. onDestroy unregisters
 * the receiver and nulls billingHelper, so billing callbacks that arrive later return early.
 */
package com.calleno.vpnapp.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.callbacks.Callback;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.fastestvpn.vpnapp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.calleno.vpnapp.activity.MainActivity;
import com.calleno.vpnapp.adapter.CountryListListener;
import com.calleno.vpnapp.adapter.RegionListAdapter;
import com.calleno.vpnapp.billing.BillingHelper;
import com.calleno.vpnapp.billing.BillingResult;
import com.calleno.vpnapp.billing.Inventory;
import com.calleno.vpnapp.billing.Purchase;
import com.calleno.vpnapp.billing.PurchaseReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the region list and the subscription dialog.
 */

public class SubscriptionRegionFragment extends Fragment implements RegionListAdapter.OnRegionClickListener,
        PurchaseReceiver.PurchaseUpdateListener, DialogInterface.OnClickListener,
        CountryListListener, RewardedVideoAdListener {

    private RecyclerView regionList;
    private RegionListAdapter regionAdapter;
    /**
     * Set by onItemClick before the dialog can appear, and read by the free-hour ad's close
     * callback, so it is null until a row has been tapped.
     */
    public Country selectedCountry;
    /**
     * Static, so it is shared by every instance and keeps its last value across fragments; it is
     * read from the hosting intent's "c" int extra (default 0), and the value 1 lets every tap
     * open MainActivity without any subscription check.
     */
    public static int launchSource = 0;
    public interface HostCallbacks {

    }
    ProgressBar progressBar;
    Button monthlybutton, yearlybutton, cancelbtn, freebtn;
    /**
     * Holds the most recently built subscription dialog so that each button listener can dismiss
     * it.
     */
    Dialog dialog;

    RewardedVideoAd rewardedAd;


    /**
     * Requests an ad under R.string.rewards_id and shows it at once only if the instance already
     * reports a loaded ad; otherwise it stays unshown until the free-hour button finds isLoaded
     * true.
     */
    private void onRewardedAdSetup() {
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(getString(R.string.rewards_id), adRequest);
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }

    /**
     * Created in onCreateView and handed by reference to regionAdapter, so indices here match
     * adapter positions, which onItemClick relies on.
     */
    private ArrayList<Country> countries;

    /**
     * The request runs asynchronously; getView() is checked first because the fragment's view may
     * be gone by the time the result arrives.
     */
    private void loadCountries() {
        HydraSdk.countries(new Callback<List<Country>>() {
            @Override
            public void success(final List<Country> cs) {
                //when the request is completed, add the countries that have servers to our country
                //list, unless the user has left the screen by then
                if (getView() == null) return;
                for (int i = 0; i < cs.size(); i++) {
                    // Only countries with at least one server are kept; for servers 4, 0, 2 the
                    // first and third are added as indices 0 and 1. The progress bar is hidden
                    // inside this branch, so it stays visible if no country qualifies.
                    if (cs.get(i).getServers() > 0) {
                        countries.add(cs.get(i));
                        progressBar = getView().findViewById(R.id.progressBar);
                        progressBar.setVisibility(View.GONE);
                    }
                }
                // One refresh after the loop redraws the list once, instead of once per added
                // country.
                regionAdapter.notifyDataSetChanged();

            }

            @Override
            public void failure(HydraException e) {
                //the progress bar gives way to the error, unless the user has left the screen
                if (getView() == null) return;
                getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                showError(e.getMessage());
            }

        });
    }
    /**
     * Subscription state written only by the inventory and purchase listeners; currentSku is ""
     * when no auto-renewing subscription was found.
     */
    public boolean hasSubscription = false;
    public boolean autoRenewing = false;
    public String currentSku = "";
    /**
     * Filled by showSubscriptionDialog and read by its buttons, which reset monthlySku and
     * selectedSku to "" after each purchase launch.
     */
    public String monthlySku = "";
    public String yearlySku = "";
    public String selectedSku = "";
    /**
     * Handed to the PurchaseReceiver built during setup, so purchase-update broadcasts reach
     * onPurchasesUpdated on this fragment.
     */
    public PurchaseReceiver.PurchaseUpdateListener purchaseListener = this;
    PurchaseReceiver purchaseReceiver;
    /**
     * Set to null in onDestroy; every billing callback tests for null to stop work after disposal.
     */
    public BillingHelper billingHelper;

    /**
     * Runs after setup succeeds and again on every purchase-update broadcast, so the subscription
     * fields follow the store's current inventory.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener
            = new BillingHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Log.d("Constraints", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (billingHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                showError("Failed to query inventory: " + result);
                return;
            }

            Log.d("Constraints", "Query inventory was successful.");

            // Do we have a subscription?
            Purchase monthlyPurchase = inventory.getPurchase("monthly_sub");
            Purchase yearlyPurchase = inventory.getPurchase("yearly_sub");


            // Monthly is checked first, so if both are auto-renewing currentSku becomes
            // "monthly_sub". A purchase that is not auto-renewing leaves currentSku "" and
            // autoRenewing false.
            if (monthlyPurchase != null && monthlyPurchase.isAutoRenewing()) {
                currentSku = "monthly_sub";
                autoRenewing = true;
            } else if (yearlyPurchase != null && yearlyPurchase.isAutoRenewing()) {
                currentSku = "yearly_sub";
                autoRenewing = true;
            } else {
                currentSku = "";
                autoRenewing = false;
            }

            // update UI accordingly
            hasSubscription = (monthlyPurchase != null && verifyPurchase(monthlyPurchase))
                    || (yearlyPurchase != null && verifyPurchase(yearlyPurchase));

            setLoading(false);
            Log.d("Constraints", "Initial inventory query finished; enabling main UI.");
        }
    };
    /**
     * Receives the outcome of launchPurchaseFlow started from the dialog buttons or onClick.
     */
    BillingHelper.PurchaseFinishedListener purchaseFinishedListener
            = new BillingHelper.PurchaseFinishedListener() {
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d("Constraints", "Purchase finished: " + result + ", purchase: "
                    + purchase);

            // if we were disposed of in the meantime, quit.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                showError("Error purchasing: " + result);
                setLoading(false);
                return;
            }
            if (!verifyPurchase(purchase)) {
                showError("Error purchasing. Authenticity verification failed.");
                setLoading(false);
                return;
            }

            Log.d("Constraints", "Purchase successful.");

            // Only the two subscription SKUs update state; any other SKU is logged as successful
            // but changes nothing here.
            if (purchase.getSku().equals("monthly_sub") || purchase.getSku().equals("yearly_sub")) {
                // subscription purchased
                showMessage("Thank you very much for subscribing :)");
                hasSubscription = true;
                autoRenewing = purchase.isAutoRenewing();
                currentSku = purchase.getSku();
                setLoading(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // purchaseReceiver exists only if billing setup succeeded, hence the check; it is
        // unregistered before the helper is nulled.
        if (purchaseReceiver != null) {
            getActivity().unregisterReceiver(purchaseReceiver);
        }
        if (billingHelper != null) {
            billingHelper.dispose();
            // Nulling the helper makes pending inventory, purchase and setup callbacks return
            // early.
            billingHelper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String pendingOffer;


    public SubscriptionRegionFragment() {
        // unused billing listener instance
        new BillingHelper.ConsumeFinishedListener() {};
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The list and adapter are built here so that loadCountries, started later in
        // onViewCreated, has countries and regionAdapter to fill.
        View root = inflater.inflate(R.layout.fragment_one, container, false);

        //prep the region list recycler view. It will dynamically populate itself with the regions
        //once those are retrieved from the server
        regionList = root.findViewById(R.id.region_recycler_view);
        regionList.setHasFixedSize(true);
        regionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        countries = new ArrayList<>();
        regionAdapter = new RegionListAdapter(countries, R.layout.region_list_item,getActivity());
        regionList.setAdapter(regionAdapter);

       // One rewarded-ad instance is created with this fragment as listener, whose callbacks do
       // nothing; the free-hour button later replaces that listener.
       MobileAds.initialize(getContext(),getString(R.string.app_id));
       rewardedAd = MobileAds.getRewardedVideoAdInstance(getContext());
        rewardedAd.setRewardedVideoAdListener(this);
        onRewardedAdSetup();

        // A null activity or intent raises a NullPointerException that is caught, leaving the
        // static launchSource at its previous value.
        try {
            launchSource = getActivity().getIntent().
                    getIntExtra("c", 0);

        } catch (NullPointerException e) {
            e.getStackTrace();
        }
        Log.d("Constraints", "Creating IAB helper.");
        billingHelper = new BillingHelper(getContext(),
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // enable debug logging
        billingHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("Constraints", "Starting setup.");
        // Setup is asynchronous; on failure it shows an error and returns, so no receiver is
        // registered and no inventory query runs.
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            public void onSetupFinished(BillingResult result) {
                Log.d("Constraints", "Setup finished.");

                if (!result.isSuccess()) {
                    showError("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                purchaseReceiver = new PurchaseReceiver(purchaseListener);
                // Listens for the billing PURCHASES_UPDATED broadcast so purchases made outside
                // this screen trigger a fresh inventory query.
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                getActivity().registerReceiver(purchaseReceiver, intentFilter);

                Log.d("Constraints", "Setup successful. Querying inventory.");
                try {
                    // Throws AsyncInProgressException if the helper is already running another
                    // operation; that is reported as an error and the query is not retried.
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (BillingHelper.AsyncInProgressException e) {
                    showError("Error querying inventory. Another async operation in progress.");
                }
            }
        });
        // Row taps are delivered to onItemClick.
        regionAdapter.setClickListener(this);

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the result first; only results it reports as not handled reach the
        // default fragment handling.
        Log.d("Constraints", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // if we were disposed of in the meantime, quit.
        if (billingHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so let the fragment handle it
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("Constraints", "onActivityResult handled by IABUtil.");
        }
    }

    // the developer payload is read but not checked
    public boolean verifyPurchase(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    /**
     * Builds a plain dialog whose single OK button just closes it; showError reuses it with an
     * "Error: " prefix.
     */
    public void showMessage(String message) {
        final AlertDialog.Builder bld = new AlertDialog.Builder(getContext());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }


    /**
     * Called through PurchaseReceiver when the broadcast arrives; re-querying refreshes the
     * subscription fields from the store.
     */
    @Override
    public void onPurchasesUpdated() {
        Log.d("Constraints", "Received broadcast notification. Querying inventory.");
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (BillingHelper.AsyncInProgressException e) {
            showError("Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof HostCallbacks) {
            HostCallbacks mHostCallbacks = (HostCallbacks) context;
        }
    }

    /**
     * Countries load only once the view exists, because the result callbacks find the progress bar
     * through getView().
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //once the view has been created, we can load the actual countries data
        loadCountries();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    // this starts a country-specific intent
    @Override
    public void onItemClick(View v, int position) {
        // position indexes the same list the adapter shows, so the tapped row maps straight to its
        // Country.
        Country region = countries.get(position);
        selectedCountry = region;
        Intent intent;
        // With launchSource 1, MainActivity always opens; otherwise, with hasSubscription false,
        // only the subscription dialog appears and no activity starts.
        if (launchSource == 1) {
            intent = new Intent(getContext(), MainActivity.class);
        } else if (!hasSubscription) {
            showSubscriptionDialog();
            return;
        } else {
            intent = new Intent(getContext(), MainActivity.class);
        }
        // The chosen country is passed under the "c" extra, and the flags bring an existing
        // MainActivity to the top by clearing activities above it.
        intent.putExtra("c", region.getCountry());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);

    }

    public void showError(String errorMsg) {
        showMessage("Error: " + errorMsg);
    }

    public void setLoading(boolean loading) {

    }

    /**
     * Returns with an error before building any dialog if the helper reports that subscriptions
     * are unsupported.
     */
    public void showSubscriptionDialog() {
        // do we have the infrastructure to test for subscriptions?
        if (!billingHelper.subscriptionsSupported()) {
            showError("Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        // billing subscription handler
        CharSequence[] options;
        // Without an auto-renewing subscription both SKUs are set; with one, yearlySku is cleared
        // and monthlySku keeps whatever value it last held.
        if (!hasSubscription || !autoRenewing) {
            options = new CharSequence[]{
                    getString(R.string.subscription_period_monthly),
                    getString(R.string.subscription_period_yearly)
            };
            monthlySku = "monthly_sub";
            yearlySku = "yearly_sub";
        } else {
            if (currentSku.equals("monthly_sub")) {
                // offer yearly
                options = new CharSequence[]{
                        getString(R.string.subscription_period_yearly)
                };
                yearlySku = "";
            } else {
                // offer monthly
                options = new CharSequence[]{
                        getString(R.string.subscription_period_monthly)
                };
                yearlySku = "";
            }
        }
        boolean submenu = hasSubscription && autoRenewing;

        // custom dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());

        // The dialog is inflated, shown fullscreen, and its buttons are wired after show(); all
        // four listeners dismiss the same dialog field.
        View alertView = getLayoutInflater().inflate(R.layout.dialog_positive, null);
        dialog = new Dialog(getActivity(),  android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        LinearLayout rLayout = alertView.findViewById(R.id.rLayout);
         monthlybutton = alertView.findViewById(R.id.btnDialogMonth);
        yearlybutton = alertView.findViewById(R.id.btnDialogYear);
        freebtn = alertView.findViewById(R.id.btnDialogHour);
        cancelbtn = alertView.findViewById(R.id.btncancel);
        dialog.setContentView(alertView);
        dialog.show();
        // Launches a "subs" purchase for monthlySku; the existing SKU is passed as used only when
        // it differs from the chosen one.
        monthlybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedSku = monthlySku;
                if (TextUtils.isEmpty(selectedSku)) {
                    selectedSku = monthlySku;
                }
                List<String> usedSkus = null;
                // Example: currentSku "yearly_sub" and selectedSku "monthly_sub" give usedSkus
                // ["yearly_sub"]; equal or empty currentSku leaves it null.
                if (!TextUtils.isEmpty(currentSku) && !currentSku.equals(selectedSku)) {
                    usedSkus = new ArrayList<String>();
                    usedSkus.add(currentSku);

                }
                setLoading(true);

                try {
                    billingHelper.launchPurchaseFlow(getActivity(),
                            selectedSku, "subs", usedSkus, 10001,
                            purchaseFinishedListener, "");
                } catch (BillingHelper.AsyncInProgressException e) {
                    showError("Error launching purchase flow. Another async operation in progress.");
                    setLoading(false);
                }

                // monthlySku is cleared here, so showSubscriptionDialog must run again to set it
                // before another purchase launch.
                selectedSku = "";
                monthlySku = "";
                pendingOffer = "";
                dialog.dismiss();


            }
        });
        // Launches a "subs" purchase for the yearly SKU, falling back to monthlySku when yearlySku
        // is empty.
        yearlybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSku = yearlySku;
                // Example: with an auto-renewing monthly subscription yearlySku is "", so
                // selectedSku takes monthlySku's current value.
                if (TextUtils.isEmpty(selectedSku)) {
                    selectedSku = monthlySku;
                }
                List<String> usedSkus = null;
                if (!TextUtils.isEmpty(currentSku) && !currentSku.equals(selectedSku)) {
                    usedSkus = new ArrayList<String>();
                    usedSkus.add(currentSku);
                }
                setLoading(true);
                try {
                    billingHelper.launchPurchaseFlow(getActivity(),
                            selectedSku, "subs", usedSkus, 10001,
                            purchaseFinishedListener, "");
                } catch (BillingHelper.AsyncInProgressException e) {
                    showError("Error launching purchase flow. Another async operation in progress.");
                    setLoading(false);
                }

                selectedSku = "";
                monthlySku = "";
                pendingOffer = "";
                dialog.dismiss();
            }
        });
        // Shows the ad only if it is loaded, then swaps in a listener whose close callback grants
        // access; the dialog closes at once whether or not an ad was shown.
        freebtn.setOnClickListener(new View.OnClickListener() {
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
                    public void onRewardedVideoAdClosed() {
                        // Opens MainActivity for the country tapped before the dialog, using the
                        // "c" extra but without the task flags that onItemClick adds.
                        Toast.makeText(getContext(), "Congratulations you got 1 free Premium Hour Access :)", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        intent.putExtra("c", selectedCountry.getCountry());
                        getActivity().startActivity(intent);


                    }


                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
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
                    public void onRewarded(RewardItem rewardItem) {

                    }

                });
                dialog.dismiss();
            }
        });
        // Closes the dialog without changing any SKU or subscription field.
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Indices 0 and 1 only record the choice; the purchase is launched when the positive
        // button arrives as a later click.
        if (item == 0) {
            selectedSku = monthlySku;


        } else if (item == 1) {
            selectedSku = yearlySku;

        } else if (item == DialogInterface.BUTTON_POSITIVE) {
            // An empty selection falls back to monthlySku, and currentSku is passed as used only
            // when it differs, as in the dialog buttons.
            if (TextUtils.isEmpty(selectedSku)) {
                selectedSku = monthlySku;
            }
            List<String> currentSkus = null;
            if (!TextUtils.isEmpty(currentSku) && !currentSku.equals(selectedSku)) {
                currentSkus = new ArrayList<>();
                currentSkus.add(currentSku);
            }
            setLoading(true);
            try {
                billingHelper.launchPurchaseFlow(getActivity(),
                        selectedSku, "subs", currentSkus, 10001,
                        purchaseFinishedListener, "");
            } catch (BillingHelper.AsyncInProgressException e) {
                showError("Error launching purchase flow. Another async operation in progress.");
                setLoading(false);
            }

            // Both fields are reset after each launch, so a fresh choice is needed before the next
            // purchase.
            selectedSku = "";
            this.monthlySku = "";
            return;

        } else if (item != DialogInterface.BUTTON_NEGATIVE) {
            Log.e("Constraints", "Unknown button clicked in subscription dialog: " + item);
        }
    }





    /**
     * The fragment's own rewarded-video callbacks all do nothing; the free-hour button installs a
     * separate listener that acts on ad close.
     */
    @Override
    public void m() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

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
}
