/*
 * Callback interfaces through which billing readiness, restored transactions, entitlement checks
 * and purchase results reach the caller; the subscription manager and the store billing managers
 * call them.
 */
package com.sollario.subscriptionsdk;

import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;

/**
 * Callbacks of the subscription SDK.
 */
public class PS_Misc {
    public interface BillingReadyListener {
        void onBillingReady(String billingType);

        /**
         * The Amazon billing manager passes 1 here when the store's user data request fails.
         */
        void onBillingNotSupported(int billingFailMode);
    }

    public interface TransactionRestoreListener {
        void onTransactionsRestored();
    }

    public interface SubscriptionsVerifiedListener {
        void onSubscriptionsVerified();

        void onSubcriptionsFailed(int failMode);
    }

    public interface PurchaseListener {
        void onPurchaseSuccess(PS_PurchaseReceipt purchaseReceipt);

        void onPurchaseFail();
    }
}
