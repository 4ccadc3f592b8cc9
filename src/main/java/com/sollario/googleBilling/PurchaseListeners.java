/*
 * Groups three callback interfaces for billing work: one gets an inventory query's response code
 * with the products found, one reports a consumed purchase or a failure, and one gets a purchase
 * flow's result.
 */
package com.sollario.googlebilling;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.Collection;

public class PurchaseListeners {
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(int response, Collection<ProductDetails> inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);

        /**
         * Takes no arguments, so unlike onConsumeFinished it passes on no purchase or result.
         */
        void failed();
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(
                BillingResult result, Purchase info
        );
    }
}
