/*
 * Keeps one Play Billing client for the whole app, posts every purchase update to the default
 * EventBus as a PurchaseEvent, and checks stored subscription state against two subscription ids.
 * A call to connect stores the ids and starts the connection. When setup succeeds and the device
 * supports subscriptions, it fetches details for both ids into the shared list. If a stored
 * preference flag is on, it then runs checkPianoSubscription, which reads stored login flags. That
 * method may query owned subscriptions and clear the stored session in preferences. The getters
 * only expose state that connect and its callbacks have filled in.
 */
package app.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.utility.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implementing PurchasesUpdatedListener lets the client built in the constructor report purchase
 * flows straight to onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Created on the first getInstance call and then reused; the Context from that first call is
     * the one kept.
     */
    private static BillingManager instance;

    /**
     * Filled only by a successful, non-empty details query in connect; until then it is an empty
     * list.
     */
    private List<SkuDetails> skuDetails;
    /**
     * Static but assigned only in the constructor, which getInstance runs once.
     */
    private static BillingClient billingClient;
    /**
     * Set true after a successful setup; nothing in this class sets it back to false.
     */
    private boolean connected;
    private Context context;
    /**
     * Both ids stay empty strings until connect is called.
     */
    private String primarySku = "";
    private String secondarySku = "";
    /**
     * Last purchases found for the first and second id by verifyAutoRenewal; nothing here resets
     * them between calls.
     */
    private Purchase currentPurchase;
    private Purchase otherPurchase;


    private BillingManager(Context context) {
        this.context = context;

        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(this); //  PurchasesUpdatedListener passed here
        // The billing library requires pending purchases to be enabled before build() is called.
        builder.enablePendingPurchases();
        billingClient = builder.build();

        skuDetails = new ArrayList<>();
    }

    public List<SkuDetails> getSkuDetailsList() {
        return skuDetails;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Returns the first id given to connect.
     */
    public String getMonthlySkuId() {
        return primarySku;
    }

    /**
     * Returns the second id given to connect.
     */
    public String getYearlySkuId() {
        return secondarySku;
    }

    /**
     * No locking: two threads calling this at the same moment could each build an instance.
     */
    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }
        return instance;
    }

    public boolean isBillingReady() {
        return connected;
    }

    /**
     * Called by the billing client after a purchase flow.
     */
    @Override
    public void onPurchasesUpdated(
            BillingResult billingResult,
            List<Purchase> purchases) {
        try {
            // Every result is posted, including failures and a null purchase list; an exception
            // thrown while posting is swallowed.
            EventBus.getDefault().post(new PurchaseEvent(purchases, billingResult));
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Saves the ids before connecting, so runWhenConnected can reuse them if it has to reconnect.
     */
    public void connect(String primarySku, String secondarySku) {
        this.primarySku = primarySku;
        this.secondarySku = secondarySku;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                try {
                    // Code 0 is the library's OK response; any other code leaves connected
                    // unchanged and does nothing more.
                    if (billingResult.getResponseCode() == 0) {
                        connected = true;
                        // Despite its name, hasActiveSubscription only checks that the device
                        // supports subscriptions.
                        if (hasActiveSubscription()) {
                            ArrayList<String> skuList = new ArrayList<>();
                            skuList.add(primarySku);
                            skuList.add(secondarySku);
                            SkuDetailsParams.Builder params =
                                    SkuDetailsParams.newBuilder();
                            params.setSkusList(skuList);
                            // "subs" asks for subscription products rather than one-time products.
                            params.setType("subs");
                            // connected was set true just above, so runWhenConnected runs this
                            // query at once.
                            Runnable skuDetailsTask = () -> billingClient.querySkuDetailsAsync(params.build(),
                                    (billingResult1, skuDetailsList) -> {
                                        // A failed or empty result leaves the previous details in
                                        // place.
                                        if (billingResult1.getResponseCode() == 0
                                                && skuDetailsList != null
                                                && skuDetailsList.size() > 0) {
                                            BillingManager.this.skuDetails.clear();
                                            BillingManager.this.skuDetails.addAll(skuDetailsList);
                                            // The stored session is re-checked only when this
                                            // preference flag is on.
                                            if (PreferenceStore.getBoolean2(context, AppConstants.GOOGLE_ON_OFF_KEY, false))
                                                checkPianoSubscription();
                                        }
                                    });
                            runWhenConnected(skuDetailsTask);
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            // A disconnect is ignored, and connected stays true.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    // region Private
    private boolean hasActiveSubscription() {
        if (billingClient == null) return false;
        // "subscriptions" is the feature name the library uses for subscription support.
        BillingResult r = billingClient.isFeatureSupported("subscriptions");
        r.getResponseCode();
        return r.getResponseCode() == 0;
    }

    /**
     * When not connected, the task is dropped and connect starts again; the next successful setup
     * builds a fresh query.
     */
    private void runWhenConnected(Runnable skuDetailsTask) {
        if (connected) {
            skuDetailsTask.run();
        } else {
            connect(primarySku, secondarySku);
        }
    }

    private void checkPianoSubscription() {
        // Goes on only when the stored SUBSCRIPTION value equals one of these two strings,
        // ignoring case; a missing value reads as "" and matches neither.
        if (PreferenceStore.getString2(context, "SUBSCRIPTION", "").equalsIgnoreCase("SUBSCRIPTION_PAINO_INAPP") || PreferenceStore.getString2(context, "SUBSCRIPTION", "").equalsIgnoreCase("SUBSCRIPTION_PIANO_MG2")) {
            // TOKEN_KEY defaults to true, so a missing key blocks both checks.
            if (PreferenceStore.getBoolean2(context, "isAuthorized", false) && PreferenceStore.getBoolean2(context, "skip_piano", false) && !PreferenceStore.getBoolean2(context, AppConstants.TOKEN_KEY, true)) {
                verifyAutoRenewal();
            }
            // Differs from the check above only by the key "IsAuthorized" and by not needing
            // skip_piano. If both checks pass, verifyAutoRenewal runs twice.
            if (PreferenceStore.getBoolean2(context, "IsAuthorized", false) && !PreferenceStore.getBoolean2(context, AppConstants.TOKEN_KEY, true)) {
                verifyAutoRenewal();
            }
        }
    }

    // Clears the stored session unless a matching auto-renewing purchase is found
    private void verifyAutoRenewal() {
        // Returns the owned subscriptions synchronously, from the same client.
        Purchase.PurchasesResult responseBody = billingClient.queryPurchases("subs");
        // Only the first sku of each purchase is compared. A later purchase for the same id
        // overwrites an earlier one.
        for (int i = 0; i < responseBody.getPurchasesList().size(); i++) {
            if (responseBody.getPurchasesList().get(i).getSkus().get(0).equals(primarySku))
                currentPurchase = responseBody.getPurchasesList().get(i);
            else if (responseBody.getPurchasesList().get(i).getSkus().get(0).equals(secondarySku))
                otherPurchase = responseBody.getPurchasesList().get(i);
        }
        try {
            // Since && binds tighter than ?:, the test is whether the first purchase exists and is
            // auto-renewing. If it is, only its sku and a purchaseState of 0 decide, and the
            // second purchase is ignored. If it is not, the second purchase must exist, be
            // auto-renewing, match its id and have purchaseState 0.
            boolean isAutoRenewing = currentPurchase != null && new JSONObject(currentPurchase.getOriginalJson())
                    .getBoolean("autoRenewing") ? (currentPurchase.getSkus().get(0).equals(primarySku)
                    && new JSONObject(currentPurchase.getOriginalJson()).getInt("purchaseState") == 0)
                    : otherPurchase != null
                    && new JSONObject(otherPurchase.getOriginalJson()).getBoolean("autoRenewing")
                    && (otherPurchase.getSkus().get(0).equals(secondarySku)
                    &&
                    new JSONObject(otherPurchase.getOriginalJson()).getInt("purchaseState") ==
                            0
                    );
            if (!isAutoRenewing) {
                // A JSON parse failure skips this call and keeps the session.
                clearUserSession();
            }
        } catch (Exception e) {
            e.getCause();
        }

    }

    /**
     * Sets each login, token and paywall preference back to false or an empty string.
     */
    private void clearUserSession() {
        PreferenceStore.putBoolean(context, AppConstants.GOOGLE_ON_OFF_KEY, false);
        PreferenceStore.putBoolean(context, "cancel_piano", false);
        PreferenceStore.putBoolean(context, "isAuthorized", false);
        PreferenceStore.putBoolean(context, "skip_piano", false);
        PreferenceStore.putString(context, "USER_EMAIL", "");
        PreferenceStore.putString(context, AppConstants.TOKEN_STRING_KEY, "");
        PreferenceStore.putString(context, AppConstants.TOKEN_STRING_TEMP_KEY, "");
        PreferenceStore.putString(context, "REGISTERED", "");
        PreferenceStore.putBoolean(context, AppConstants.PAYWALL_SIGN_KEY, false);
        PreferenceStore.putBoolean(context, "isAuthorized", false);
        PreferenceStore.putBoolean(context, AppConstants.TOKEN_KEY, false);
    }
    // endregion
}
