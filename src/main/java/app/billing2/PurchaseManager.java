/*
 * Runs subscription purchases through the Play Billing client, then registers the resulting
 * receipt with one of two backends chosen by the app configuration. Each constructor copies the
 * billing client, the SKU ids, the cached SkuDetails and the ready flag from
 * AppController.getSdkInstance(), and picks the AppConfig from whichever MainActivity static is
 * set. launchPurchase records the chosen SKU and opens the billing flow. onPurchasesUpdated passes
 * each returned purchase through handlePurchase to authorizeSubscription, which sends the receipt
 * either through SubscriptionTask or through createUser and AccessManager, whose reply lands in
 * onResult. The "RP" preference is set before a receipt goes out and cleared when a reply is
 * handled.
 */
package app.billing2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.paywall.ui.PaywallFragment;
import app.paywall.ui.PaywallFragment2;
import app.network.loaders.AccessManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.PianoClient;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;

import app.billing.ToggleState;
import app.billing.options.BooleanOptions;
import app.callback.ArticleLoadListener;
import app.model.AlreadySubscribedEvent;
import app.model.RegisteredEvent;
import app.news.base.model.settings.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager implements ArticleLoadListener {

    /**
     * Billing client shared through the SDK instance; launchPurchase, restorePurchases and
     * hasActiveSubscription all use it.
     */
    private BillingClient billingClient;
    private Context context;
    /**
     * Dialog that AppController reports as current when this object is built; it may be null, so
     * every show and dismiss checks it first.
     */
    private Dialog progressDialog;
    /**
     * SKU passed to the last launchPurchase call; handlePurchase ignores any purchase whose first
     * SKU differs from it.
     */
    private String selectedSkuId;
    /**
     * Set by the lookup in launchPurchase and also overwritten by updatePriceLabel for each SKU it
     * prices. If launchPurchase finds no match, the billing flow uses whatever value was here
     * last.
     */
    private SkuDetails selectedSkuDetails;
    /**
     * Promo string from launchPurchase; handlePurchase passes it to authorizeSubscription in the
     * email parameter position.
     */
    private String promotionCode;
    private DialogHelper dialogHelper;
    /**
     * Stays null if neither MainActivity static is set; later getMg2Config or getPianoConfig calls
     * then throw inside the try blocks that surround them.
     */
    private AppConfig mainModel = null;
    /**
     * Analytics tracker set by launchPurchase or restorePurchases. onPurchasesUpdated calls it
     * without a null check, so one of those two must run before a purchase result arrives.
     */
    private AnalyticsTracker paywallDialog;
    private Toast toast;
    private String monthlyLabel, yearlyLabel;
    private String logTag = "InAppPurchaseClass";
    /**
     * Price strings filled by updatePriceLabel, for example "$9.99/month*", and appended to the
     * analytics labels.
     */
    public String monthlyPriceText = "";
    public String yearlyPriceText = "";
    public String promotionId = "";
    public String planId = "";
    private String monthlySkuId;
    private String yearlySkuId;
    private List<SkuDetails> skuDetailsList;
    /**
     * Snapshot taken once at construction; runIfBillingReady reads only this copy, so later
     * readiness changes are not seen by this instance.
     */
    private boolean billingReady;
    /**
     * Cached by restorePurchases and hasActiveSubscription; neither clears them before querying,
     * so a purchase found by an earlier query is kept.
     */
    private Purchase monthlyPurchase;
    private Purchase yearlyPurchase;

    /**
     * "monthly" selects the monthly analytics events; any other value, including the initial empty
     * string, selects the yearly ones.
     */
    private String selectedPeriod = "";
    /**
     * Set for one second after an OK purchase result so that repeated results in that window send
     * only one analytics event.
     */
    private boolean purchaseInProgress = false;

    public void onLayoutUpdate(RelativeLayout monthlyLayout, RelativeLayout yearlyLayout) {
    }

    /**
     * Builds the manager without filling any price views; context, dialog helper, current dialog,
     * config and billing state are set up the same way as in the other constructors.
     */
    public PurchaseManager(Context mContext, RelativeLayout monthlyLayout, RelativeLayout yearlyLayout,
                           String monthlyLabel, String yearlyLabel, DialogHelper mobileSiteUtils, final Object paywallDialog2) {
        this.context = mContext;
        this.dialogHelper = mobileSiteUtils;
        this.progressDialog = AppController.getInstance().getCurrentDialog();

        // The session config on MainActivity takes priority; the tab activity's appConfig is used
        // only when the session is null.
        if (MainActivity.session != null) {
            mainModel = MainActivity.session;
        } else if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
            mainModel = com.ap.sjr.views.tabactivity.MainActivity.appConfig;
        }
        // These values are copied once here, so a later change in the SDK instance is not picked
        // up.
        monthlySkuId = AppController.getSdkInstance().getMonthlySkuId();
        yearlySkuId = AppController.getSdkInstance().getYearlySkuId();
        skuDetailsList = AppController.getSdkInstance().getSkuDetailsList();
        billingClient = AppController.getSdkInstance().getBillingClient();
        billingReady = AppController.getSdkInstance().isBillingReady();
    }

    /**
     * Builds the manager and fills the price views at once. Context must be an AppCompatActivity,
     * or the cast at the setupPrices call throws ClassCastException.
     */
    public PurchaseManager(Context mContext, TextView monthlyPrice, TextView yearlyPrice, TextView note, ProgressBar monthlyProgress,
                           RelativeLayout monthlyLayout, RelativeLayout yearlyLayout, String monthlyLabel, String yearlyLabel,
                           DialogHelper mobileSiteUtils, PaywallFragment2 paywallFragment2, PaywallFragment paywallFragment,
                           ProgressBar yearlyProgress, String monthlyPriceLabel, String yearlyPriceLabel) {
        this.context = mContext;
        this.dialogHelper = mobileSiteUtils;
        this.progressDialog = AppController.getInstance().getCurrentDialog();
        // The text shown before each price comes from the monthlyPriceLabel and yearlyPriceLabel
        // arguments.
        this.monthlyLabel = monthlyPriceLabel;
        this.yearlyLabel = yearlyPriceLabel;

        if (MainActivity.session != null) {
            mainModel = MainActivity.session;
        } else if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
            mainModel = com.ap.sjr.views.tabactivity.MainActivity.appConfig;
        }
        monthlySkuId = AppController.getSdkInstance().getMonthlySkuId();
        yearlySkuId = AppController.getSdkInstance().getYearlySkuId();
        skuDetailsList = AppController.getSdkInstance().getSkuDetailsList();
        billingClient = AppController.getSdkInstance().getBillingClient();
        billingReady = AppController.getSdkInstance().isBillingReady();
        Log.e(logTag, "Starting setup.");
        setupPrices((AppCompatActivity) context, monthlyPrice, yearlyPrice, note, monthlyProgress, monthlySkuId, yearlySkuId,
                yearlyProgress, this.monthlyLabel, this.yearlyLabel);
    }

    /**
     * Viewless constructor, enough for restorePurchases and hasActiveSubscription, which need only
     * the context, the billing client and the SKU ids.
     */
    public PurchaseManager(Context mContext, DialogHelper mobileSiteUtils) {
        this.context = mContext;
        this.dialogHelper = mobileSiteUtils;
        this.progressDialog = AppController.getInstance().getCurrentDialog();

        if (MainActivity.session != null) {
            mainModel = MainActivity.session;
        } else if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
            mainModel = com.ap.sjr.views.tabactivity.MainActivity.appConfig;
        }
        monthlySkuId = AppController.getSdkInstance().getMonthlySkuId();
        yearlySkuId = AppController.getSdkInstance().getYearlySkuId();
        skuDetailsList = AppController.getSdkInstance().getSkuDetailsList();
        billingClient = AppController.getSdkInstance().getBillingClient();
        billingReady = AppController.getSdkInstance().isBillingReady();
    }

    /**
     * Sends one receipt to the PianoClient conversion service on a background thread.
     * doInBackground returns "Executed" when access is granted, "already" when access is refused
     * with a message, and null or "" otherwise; onPostExecute turns that into events and toasts.
     */
    @SuppressLint("StaticFieldLeak")
    public class SubscriptionTask extends AsyncTask<String, Void, String> {
        private PianoClient apiClient;
        private String authToken;
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private String email, planCode;
        private JSONObject purchaseData;
        private Date startDate;
        boolean reFresh;

        SubscriptionTask(PianoClient apiClient, String userEmail, Context context, JSONObject purchaseData,
                         String planCode, Date startDate, boolean reFresh) {
            this.apiClient = apiClient;
            this.authToken = authToken;
            this.context = context;
            this.email = userEmail;
            this.planCode = planCode;
            this.startDate = startDate;
            this.purchaseData = purchaseData;
            this.reFresh = reFresh;
        }

        /**
         * A null context returns "", which onPostExecute treats like any other failure.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                if (context == null)
                    return "";

                // Sends the email, the stored "uid", the purchase JSON as a string, the start date
                // and the plan code; any exception, including a null user-access object, falls
                // through to the null return.
                sdk.api.conversion.VerificationResponse response = apiClient.getConversionService().createExternalVerification(
                        apiClient.getAid(),
                        email,
                        PreferenceStore.getString2(context, "uid", ""),
                        String.valueOf(purchaseData),
                        true,
                        startDate,
                        planCode
                );

                // Once access is granted, the result is recorded in preferences before returning.
                if (response != null && response.getUserAccess().isGranted()) {
                    PreferenceStore.putBoolean(context, "isAuthorized", true);

                    // The temporary token is promoted to the main token only when no main token is
                    // stored yet; the temporary slot is then emptied either way.
                    if (PreferenceStore.getString2(PurchaseManager.this.context, AppConstants.TOKEN_STRING_KEY, "").isEmpty()) {
                        PreferenceStore.putString(context, AppConstants.TOKEN_STRING_KEY,
                                PreferenceStore.getString2(PurchaseManager.this.context, AppConstants.TOKEN_STRING_TEMP_KEY, ""));
                    }
                    PreferenceStore.putString(context, AppConstants.TOKEN_STRING_TEMP_KEY, "");
                    PreferenceStore.putString(context, "REGISTERED", "S");
                    PreferenceStore.putBoolean(context, AppConstants.TOKEN_KEY, true);

                    String timestamp = new DialogHelper(PurchaseManager.this.context).getTodayDate();
                    PreferenceStore.putString(context, "timeStamppush_paywall", timestamp);

                    PreferenceStore.putBoolean(context, AppConstants.GOOGLE_ON_OFF_KEY, false);
                    return "Executed";
                } else if (response != null && !response.getUserAccess().isGranted() && !response.getUserAccess().getMessage().isEmpty()) {
                    if (!reFresh) {
                        PreferenceStore.putString(context, "USER_EMAIL", "");
                        PreferenceStore.putString(context, AppConstants.TOKEN_STRING_TEMP_KEY, "");
                    }
                    return "already";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // "RP" is cleared first, so authorizeSubscription can send another receipt even if the
            // handling below throws.
            PreferenceStore.putBoolean(AppController.getAppContext(), "RP", false);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            try {
                if (result != null && result.equals("Executed")) {
                    EventBus.getDefault().post(new ToggleState(true));
                    Toast.makeText(PurchaseManager.this.context, "Successfully subscribed", Toast.LENGTH_SHORT).show();
                } else if (result != null && result.equals("already")) {
                    // A first "already" retries once with reFresh false. Trace:
                    // sendReceiptToServer starts with true, gets "already", and reruns with false;
                    // a second "already" clears the email and token and posts
                    // AlreadySubscribedEvent. At most two requests go out per receipt.
                    if (reFresh) {
                        if (progressDialog != null && !progressDialog.isShowing())
                            progressDialog.show();
                        new SubscriptionTask(apiClient, email, PurchaseManager.this.context, purchaseData, planCode, startDate, false).execute();
                    } else {
                        EventBus.getDefault().post(new AlreadySubscribedEvent(true));
                        Toast.makeText(PurchaseManager.this.context, "Subscription failed. you are already subscribed with other user id.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PurchaseManager.this.context, "Subscription failed. if you have paid already then please restore your subscription", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for a null client. Otherwise it returns true only when the client reports the
     * "subscriptions" feature as OK; any other code is logged and yields false.
     */
    private boolean areSubscriptionsSupported2() {
        if (billingClient == null) {
            Log.e(logTag, "Billing client was null and quitting");
            return false;
        }
        BillingResult billingResult = billingClient.isFeatureSupported("subscriptions");
        if (billingResult.getResponseCode() != BillingResponseCode.OK) {
            Log.e(logTag, "areSubscriptionsSupported() got an error response: " + billingResult);
        }
        return billingResult.getResponseCode() == BillingResponseCode.OK;
    }

    /**
     * Records the period, SKU and promo, tracks the subscribe event, and opens the billing flow.
     * Period must be non-null, and context must be an Activity for launchBillingFlow. Only
     * IllegalStateException is caught and shown as an error dialog; other exceptions reach the
     * caller.
     */
    public void launchPurchase(View v, String skuId, String promo, String period, AnalyticsTracker analyticsManagerDialog) {
        try {
            selectedPeriod = period;
            paywallDialog = analyticsManagerDialog;
            if (period.equals("monthly")) {
                paywallDialog.trackEventWithLabel(context.getString(R.string.paywall), context.getString(R.string.Subscribe_monthly), context.getString(R.string.monthly_label) + monthlyPriceText);
            } else {
                paywallDialog.trackEventWithLabel(context.getString(R.string.paywall), context.getString(R.string.Subscribe_yearly), context.getString(R.string.yearly_label) + yearlyPriceText);
            }

            selectedSkuId = skuId;
            promotionCode = promo;
            // If subscriptions are unsupported, nothing happens after the analytics event, and the
            // user gets no message.
            if (areSubscriptionsSupported2()) {
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    if (skuId.equals(skuDetailsList.get(i).getSku())) {
                        selectedSkuDetails = skuDetailsList.get(i);
                        break;
                    }
                }
                // When the ready snapshot is false, the runnable is dropped without any feedback.
                runIfBillingReady(() -> {
                    Log.e(logTag, "Launching in-app purchase flow.");
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(selectedSkuDetails);
                    BillingFlowParams billingFlowParams = builder.build();
                    billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                });
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showErrorDialog(context, context.getString(R.string.error_msg));
        }
    }

    /**
     * Decides whether the receipt is sent. If any of "isAuthorized", "cancel_piano" or
     * "restore_fire" is true, it sends. If all three are false, it only stores "isAuthorized" as
     * true and posts BooleanOptions, so a later call sends. Arguments arrive as purchase token,
     * signature, original JSON, then package name or token.
     */
    private void authorizeSubscription(final String jsonPurchaseInfo, final String signature, String res, final String restore_token,
                                       final int responseCode, final String email, final String promotionId, final String planId) {

        if (PreferenceStore.getBoolean2(context, "isAuthorized", false) ||
                PreferenceStore.getBoolean2(context, "cancel_piano", false) ||
                PreferenceStore.getBoolean2(context, "restore_fire", false)) {

            // "restore_fire" is one-shot: it is cleared on every call that passes the gate.
            PreferenceStore.putBoolean(context, "restore_fire", false);
            try {
                // Backend choice: PianoConfig enabled with Mg2 disabled goes to
                // sendReceiptToServer; Mg2 enabled goes to createUser whatever PianoConfig says.
                // With both disabled nothing is sent and "RP" is left unchanged.
                if (mainModel.getPianoConfig().isEnabled() && !mainModel.getMg2Config().isEnabled()) {
                    // "RP" stays set while a receipt is being sent, so a second one is skipped
                    if (PreferenceStore.getBoolean2(AppController.getAppContext(), "RP", false))
                        return;
                    PreferenceStore.putBoolean(AppController.getAppContext(), "RP", true);
                    sendReceiptToServer(jsonPurchaseInfo, signature, res, responseCode, email);
                } else if (mainModel.getMg2Config().isEnabled()) {
                    if (PreferenceStore.getBoolean2(AppController.getAppContext(), "RP", false))
                        return;
                    PreferenceStore.putBoolean(AppController.getAppContext(), "RP", true);
                    // Builds the Mg2 create-user body from the stored email, the temporary token
                    // as registration id, the plan, promotion and payment type ids, and today's
                    // local date as yyyy-MM-dd with StartType "NewStart". The original purchase
                    // JSON is nested under GooglePlayInfo.Receipt.
                    JSONObject realmObj = new JSONObject();
                    try {
                        realmObj.put("EmailAddress", PreferenceStore.getString2(context, "USER_EMAIL", ""));
                        realmObj.put("CustomerRegistrationId", PreferenceStore.getString2(context, AppConstants.TOKEN_STRING_TEMP_KEY, ""));
                        realmObj.put("PlanId", planId);
                        realmObj.put("PromotionId", promotionId);
                        realmObj.put("PaymentTypeId", mainModel.getMg2Config().getPaymentTypeId());
                        Date c = Calendar.getInstance().getTime();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String formattedDate = df.format(c);
                        realmObj.put("StartDate", formattedDate);
                        realmObj.put("StartType", "NewStart");

                        JSONObject obj2 = new JSONObject();
                        obj2.put("Receipt", res);

                        realmObj.put("GooglePlayInfo", obj2);
                        createUser(realmObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PreferenceStore.putBoolean(context, "isAuthorized", true);
            EventBus.getDefault().post(new BooleanOptions(true));
        }
    }

    /**
     * Shows the progress dialog and builds a PianoClient from the stored "app_id" and the debug
     * flag. It then wraps the receipt and starts a SubscriptionTask in refresh mode, so one
     * "already" answer triggers the single retry described there.
     */
    private void sendReceiptToServer(final String jsonPurchaseInfo, String signature, String res, int responseCode, String email) {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

        PianoClient pianoClient = new PianoClient(context,
                PreferenceStore.getString2(context, "app_id", ""), context.getResources().getBoolean(R.bool.isDebug));

        JSONObject purchase_data;
        String planCode;
        Date date = new Date();
        try {
            purchase_data = new JSONObject();
            // Stores the original purchase JSON, its signature and the billing response code under
            // these three keys, and the whole object is sent as a string.
            purchase_data.put("INAPP_PURCHASE_DATA", res);
            purchase_data.put("INAPP_DATA_SIGNATURE", signature);
            purchase_data.put("RESPONSE_CODE", responseCode);

            // Plan code follows the same session-then-tab-config order as the constructors and
            // falls back to "".
            if (MainActivity.session != null)
                planCode = MainActivity.session.getPianoConfig().getPlanCode();
            else if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null)
                planCode = com.ap.sjr.views.tabactivity.MainActivity.appConfig.getPianoConfig().getPlanCode();
            else
                planCode = "";

            try {
                new SubscriptionTask(pianoClient, email, context, purchase_data, planCode, date, true).execute();
            } catch (Exception e) {
                e.getMessage();
            }

            Log.e("response piano subs", String.valueOf(purchase_data.names()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * AccessManager gets this object as its listener, so its reply reaches onResult with the
     * SUBSCRIPTION_KEY tag.
     */
    private void createUser(String realmObj) {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

        try {
            AccessManager _accessManager = new AccessManager(this,
                    context.getString(R.string.createUserMG2), AppConstants.SUBSCRIPTION_KEY, progressDialog, mainModel.getMg2Config());
            _accessManager.sendRequest(context, realmObj, "", AppConstants.SUBSCRIPTION_KEY, "");
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Handles the Mg2 create-user reply. "RP" is cleared first whatever the outcome, and the
     * progress dialog is dismissed at the end on every path.
     */
    @Override
    public void onResult(String resultXML, final boolean isError, String serviceTag) {
        PreferenceStore.putBoolean(AppController.getAppContext(), "RP", false);

        if (!isError && serviceTag.equalsIgnoreCase(AppConstants.SUBSCRIPTION_KEY)) {
            try {
                JSONObject jsonRootObject = new JSONObject(resultXML);
                // Success needs IsAuthorized true and an AccessLevel that contains "Premium". For
                // example, "Premium Digital" passes and "Basic" shows the authorization-failed
                // popup.
                if (jsonRootObject.getBoolean("IsAuthorized") &&
                        jsonRootObject.getString("AccessLevel").contains("Premium")) {

                    // Stored under "IsAuthorized", a separate preference key from the lowercase
                    // "isAuthorized" read in authorizeSubscription.
                    PreferenceStore.putBoolean(context, "IsAuthorized", jsonRootObject.getBoolean("IsAuthorized"));
                    PreferenceStore.putString(context, "eEditionUrl", jsonRootObject.getString("eEditionUrl"));
                    PreferenceStore.putString(context, "AccessLevel", jsonRootObject.getString("AccessLevel"));
                    PreferenceStore.putString(context, "Token", jsonRootObject.getString("Token"));
                    PreferenceStore.putString(context, AppConstants.TOKEN_STRING_KEY, jsonRootObject.getString("Token"));

                    EventBus.getDefault().post(new ToggleState(true));
                    PreferenceStore.putBoolean(context, AppConstants.GOOGLE_ON_OFF_KEY, false);
                    Toast.makeText(context, "Successfully subscribed", Toast.LENGTH_SHORT).show();
                } else {
                    dialogHelper.showInternetPopup(context, "Authorization failed!", context.getString(R.string.retry),
                            context.getString(R.string.ok), null, false, false);

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                try {
                    Toast.makeText(context,
                            "Subscription failed due to server error", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } else {
            // Error replies, or replies with another tag, post RegisteredEvent(true) as well as
            // the failure toast.
            try {
                EventBus.getDefault().post(new RegisteredEvent(true));
                Toast.makeText(context,
                        "Subscription failed due to server error", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.getMessage();
            }
        }

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Only the first SKU of the purchase is compared with selectedSkuId. The Mg2 monthly SKU,
     * matched ignoring case, selects the monthly ids, and any other SKU gets the yearly ones.
     * Exceptions, for example from a null config, are swallowed, and the receipt is then not sent.
     */
    private void handlePurchase(Purchase item, int responseCode) {
        if (item == null) return;

        if (item.getSkus().get(0).equals(selectedSkuId)) {

            try {
                if (mainModel.getMg2Config().getMonthlySkuId().equalsIgnoreCase(selectedSkuId)) {
                    promotionId = mainModel.getMg2Config().getMonthlyPromotionId();
                    planId = mainModel.getMg2Config().getMonthlyPlanId();
                } else {
                    promotionId = mainModel.getMg2Config().getYearlyPromotionId();
                    planId = mainModel.getMg2Config().getYearlyPlanId();
                }
                authorizeSubscription(item.getPurchaseToken(), item.getSignature(), item.getOriginalJson(), item.getPackageName(), responseCode, promotionCode, promotionId, planId);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Takes a billing result and its purchases. On OK, "cancel_piano" defaults to true here,
     * unlike its false default in authorizeSubscription. When it is stored as false, purchases are
     * not handled; the user is just marked authorized and BooleanOptions is posted.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK &&
                purchases != null) {

            if(PreferenceStore.getBoolean2(context, "cancel_piano", true)) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase, billingResult.getResponseCode());
                }
            }else{
                PreferenceStore.putBoolean(context, "isAuthorized", true);
                EventBus.getDefault().post(new BooleanOptions(true));
            }

            // Purchases are already handled before this guard, which only limits analytics.
            // Example: two OK results 200 ms apart send one event, because the flag is reset only
            // after 1000 ms. new Handler() needs a Looper on the calling thread.
            if (purchaseInProgress) {
                return;
            }
            new Handler().postDelayed(() -> purchaseInProgress = false, 1000);
            purchaseInProgress = true;
            if (selectedPeriod.equals("monthly")) {
                paywallDialog.trackEventWithLabel(context.getString(R.string.paywall), context.getString(R.string.Purchased_monthly), context.getString(R.string.monthly_label) + monthlyPriceText);
            } else {
                paywallDialog.trackEventWithLabel(context.getString(R.string.paywall), context.getString(R.string.Purchased_yearly), context.getString(R.string.yearly_label) + yearlyPriceText);
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            Log.e(logTag, "onPurchasesUpdate() - user cancelled the purchase flow - skipping");
        } else {
            Log.e(logTag, "onPurchasesUpdate() got unknown responseCode: " + billingResult.getResponseCode());
            // Context must be an AppCompatActivity here, or the cast throws before anything is
            // recorded.
            logPurchaseError((AppCompatActivity) context, billingResult, true);
        }
    }

    /**
     * Codes -1005, USER_CANCELED and ITEM_ALREADY_OWNED record nothing. Every other code falls
     * through into the BILLING_UNAVAILABLE branch, which appends the debug message to the
     * "subscriptionError" preference.
     */
    private void logPurchaseError(AppCompatActivity activity, BillingResult billingResult, boolean finished) {
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case -1005:
                return;
            case BillingResponseCode.USER_CANCELED:
                return;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                return;
            default:
                String transactionNotCompletedErrorMessage = "We were not able to complete the transaction. Here why: " + billingResult.getDebugMessage();
                // other codes are recorded as well
            case BillingResponseCode.BILLING_UNAVAILABLE:
                // First error with message "Y" stores "Transaction error: Y". Later errors append
                // ", " and their message to the whole stored string, prefix included.
                String originalError = PreferenceStore.getString2(context, "subscriptionError", null);
                if (originalError != null) {
                    originalError = originalError + ", " + billingResult.getDebugMessage();
                } else {
                    originalError = billingResult.getDebugMessage();
                }
                PreferenceStore.putString(context, "subscriptionError", "Transaction error: " + originalError);
        }
    }

    /**
     * Shows both spinners, then walks the SDK's current SKU list rather than the field copy. Each
     * matching SKU gets its label filled and its spinner hidden; a SKU that is missing from the
     * list leaves its spinner showing.
     */
    private void setupPrices(AppCompatActivity activity, TextView monthlyPrice, TextView yearlyPrice, TextView note, ProgressBar monthlyProgress,
                             String monthlySkuId, String yearlySkuId, ProgressBar yearlyProgress, String monthlyLabel, String yearlyLabel) {

        monthlyProgress.setVisibility(View.VISIBLE);
        yearlyProgress.setVisibility(View.VISIBLE);

        List<SkuDetails> skuDetailsList = AppController.getSdkInstance().getSkuDetailsList();
        for (int i = 0; i < skuDetailsList.size(); i++) {
            if (skuDetailsList.get(i).getSku().equals(monthlySkuId)) {
                updatePriceLabel(skuDetailsList.get(i), monthlyPrice, note, monthlyProgress, monthlyLabel, "/month*", 1);
            } else if (skuDetailsList.get(i).getSku().equals(yearlySkuId)) {
                updatePriceLabel(skuDetailsList.get(i), yearlyPrice, note, yearlyProgress, yearlyLabel, "/year", 2);
            }
        }
    }

    private void runIfBillingReady(Runnable runnable) {
        if (billingReady) {
            runnable.run();
        }
    }

    /**
     * The i argument selects the format: 1 for monthly, 2 for yearly. As a side effect, this
     * method also sets selectedSkuDetails to the SKU being priced.
     */
    private void updatePriceLabel(SkuDetails skuDetails, TextView price, TextView note, ProgressBar progressBar, String label, String str, int i) {
        selectedSkuDetails = skuDetails;
        if (price != null && note != null && skuDetails != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(label + " ");

            String paymentKey = "";
            try {
                // An "introductoryPrice" field in the SKU's original JSON becomes the shown
                // monthly price; malformed JSON leaves it empty, and the regular price is used
                // instead.
                JSONObject jsonPrice = new JSONObject(skuDetails.getOriginalJson());
                if (jsonPrice.has("introductoryPrice")) {
                    paymentKey = jsonPrice.getString("introductoryPrice");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Example with an intro price: label "Monthly", intro "$0.99" and price "$9.99"
                // give "Monthly $0.99/month*", and the note then names the regular "$9.99/month".
                // The note uses the config's price note when it is set, otherwise a string
                // resource. Yearly prices never use the intro price.
                if (i == 1) {
                    if (!paymentKey.isEmpty()) {
                        sb.append(paymentKey + str);
                        monthlyPriceText = paymentKey + str;
                        if (MainActivity.session != null) {
                            if (!MainActivity.session.getPianoConfig().getPriceNote().isEmpty())
                                note.setText("* " + MainActivity.session.getPianoConfig().getPriceNote() + " " + skuDetails.getPrice() + "/month");
                            else
                                note.setText(context.getString(R.string.in_app_pop_bottom_content) + " " + skuDetails.getPrice() + "/month");
                        } else if (com.ap.sjr.views.tabactivity.MainActivity.appConfig != null) {
                            if (!com.ap.sjr.views.tabactivity.MainActivity.appConfig.getPianoConfig().getPriceNote().isEmpty())
                                note.setText("* " + com.ap.sjr.views.tabactivity.MainActivity.appConfig.getPianoConfig().getPriceNote() + " " + skuDetails.getPrice() + "/month");
                            else
                                note.setText(context.getString(R.string.in_app_pop_bottom_content) + " " + skuDetails.getPrice() + "/month");
                        }

                    } else {
                        sb.append(skuDetails.getPrice() + str);
                        monthlyPriceText = skuDetails.getPrice() + str;
                    }
                } else if (i == 2) {
                    sb.append(skuDetails.getPrice() + str);
                    yearlyPriceText = skuDetails.getPrice() + str;
                }
                price.setText(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The spinner is hidden even when the price views or SKU details were null and no text was
        // set.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Queries owned subscriptions synchronously and caches the monthly or yearly purchase by its
     * first SKU. It then authorizes the first candidate that is auto-renewing and has
     * purchaseState 0. Monthly wins when both qualify; yearly is checked only if the monthly
     * purchase is absent or not auto-renewing.
     */
    public void restorePurchases(Context context, AnalyticsTracker analyticsManagerDialog) {
        this.paywallDialog = analyticsManagerDialog;
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(monthlySkuId);
        skuList.add(yearlySkuId);

        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

        for (int i = 0; purchasesResult.getPurchasesList() != null && i < purchasesResult.getPurchasesList().size(); i++) {
            if (purchasesResult.getPurchasesList().get(i).getSkus().get(0).equals(monthlySkuId)) {
                monthlyPurchase = purchasesResult.getPurchasesList().get(i);
            } else if (purchasesResult.getPurchasesList().get(i).getSkus().get(0).equals(yearlySkuId)) {
                yearlyPurchase = purchasesResult.getPurchasesList().get(i);
            }
        }
        // Config is resolved again here in the same session-then-tab order, and this local copy is
        // used instead of the field.
        AppConfig mainModel = MainActivity.session;
        if (mainModel == null) {
            mainModel = com.ap.sjr.views.tabactivity.MainActivity.appConfig;
        }

        try {
            // A monthly purchase that is auto-renewing but whose purchaseState is not 0 blocks the
            // yearly check and shows no toast. The call then ends silently.
            if (monthlyPurchase != null && new JSONObject(monthlyPurchase.getOriginalJson()).getBoolean("autoRenewing")) {
                if (monthlyPurchase.getSkus().get(0).equals(monthlySkuId) && new JSONObject(monthlyPurchase.getOriginalJson()).getInt("purchaseState") == 0) {
                    selectedPeriod = "monthly";
                    promotionId = mainModel.getMg2Config().getMonthlyPromotionId();
                    planId = mainModel.getMg2Config().getMonthlyPlanId();
                    // The PianoConfig plan name is passed in the email parameter position, and the
                    // purchase token is passed twice.
                    authorizeSubscription(monthlyPurchase.getPurchaseToken(), monthlyPurchase.getSignature(), monthlyPurchase.getOriginalJson(), monthlyPurchase.getPurchaseToken(), purchasesResult.getResponseCode(), mainModel.getPianoConfig().getMonthlyPlan(), promotionId, planId);
                }

            } else if (yearlyPurchase != null && new JSONObject(yearlyPurchase.getOriginalJson()).getBoolean("autoRenewing")) {
                if (yearlyPurchase.getSkus().get(0).equals(yearlySkuId) && new JSONObject(yearlyPurchase.getOriginalJson()).getInt("purchaseState") == 0) {
                    selectedPeriod = "yearly";
                    promotionId = mainModel.getMg2Config().getYearlyPromotionId();
                    planId = mainModel.getMg2Config().getYearlyPlanId();
                    authorizeSubscription(yearlyPurchase.getPurchaseToken(), yearlyPurchase.getSignature(), yearlyPurchase.getOriginalJson(), yearlyPurchase.getPurchaseToken(), purchasesResult.getResponseCode(), mainModel.getPianoConfig().getYearlyPlan(), promotionId, planId);
                }
            } else {
                // Any toast still showing is cancelled first, so repeated restore taps show one
                // message instead of a queue.
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(context, "We couldn't find an active subscription to restore.", Toast.LENGTH_SHORT);
                toast.show();

            }
        } catch (Exception ignored) {
            ignored.getCause();
        }

    }

    /**
     * Shows a titled alert with one button that only closes it; the context must host an AppCompat
     * theme for the androidx builder.
     */
    void showErrorDialog(Context context, String message) {
        AlertDialog.Builder bldr;
        if (Build.VERSION.SDK_INT >= 21) {
            bldr = new AlertDialog.Builder(context);
        } else {
            bldr = new AlertDialog.Builder(context);
        }
        bldr.setTitle("Error Dialog");
        bldr.setMessage(message);
        bldr.setPositiveButton(android.R.string.yes, (dialog, which) -> {
        });
        bldr.setIcon(android.R.drawable.ic_dialog_alert);
        bldr.show();
    }

    /**
     * Runs the same query and the same monthly-first checks as restorePurchases without
     * authorizing anything. It returns true only when the chosen purchase is auto-renewing with
     * purchaseState 0, and a parse error returns false. It also updates the cached purchase
     * fields.
     */
    public boolean hasActiveSubscription() {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(monthlySkuId);
        skuList.add(yearlySkuId);

        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

        for (int i = 0; purchasesResult.getPurchasesList() != null && i < purchasesResult.getPurchasesList().size(); i++) {
            if (purchasesResult.getPurchasesList().get(i).getSkus().get(0).equals(monthlySkuId)) {
                monthlyPurchase = purchasesResult.getPurchasesList().get(i);
            } else if (purchasesResult.getPurchasesList().get(i).getSkus().get(0).equals(yearlySkuId)) {
                yearlyPurchase = purchasesResult.getPurchasesList().get(i);
            }
        }

        try {
            if (monthlyPurchase != null && new JSONObject(monthlyPurchase.getOriginalJson()).getBoolean("autoRenewing")) {
                if (monthlyPurchase.getSkus().get(0).equals(monthlySkuId) && new JSONObject(monthlyPurchase.getOriginalJson()).getInt("purchaseState") == 0) {
                    return true;
                }
            } else if (yearlyPurchase != null && new JSONObject(yearlyPurchase.getOriginalJson()).getBoolean("autoRenewing")) {
                if (yearlyPurchase.getSkus().get(0).equals(yearlySkuId) && new JSONObject(yearlyPurchase.getOriginalJson()).getInt("purchaseState") == 0) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            ignored.getCause();
        }
        return false;
    }
}
