/*
 * Carries the purchase list and result from one onPurchasesUpdated call to EventBus subscribers;
 * the list may be null when the library passes none.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseEvent {
    List<Purchase> purchases;
    BillingResult billingResult;

    public PurchaseEvent(List<Purchase> purchases, BillingResult billingResult) {
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    public BillingResult getBillingResult() {
        return billingResult;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
