package com.sollario.subscriptionsdk;

import android.app.Activity;
import android.content.Context;

import com.sollario.googlebilling.GoogleBillingManager;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;

import java.util.ArrayList;

/**
 * A store's billing (Google Play or Amazon): it reports through the ready listener whether
 * billing can be used and for which user, lists owned products and starts purchases.
 */
public abstract class PS_BillingManager {
    protected Context mContext;
    protected String mCurrentUser;
    protected PS_Misc.BillingReadyListener mBillingReadyListener;
    protected PS_Misc.TransactionRestoreListener mTransactionRestoreListener;

    public PS_BillingManager(Context context, PS_Misc.BillingReadyListener billingReadyListener,
                             PS_Misc.TransactionRestoreListener transactionRestoreListener) {
        mContext = context;
        mBillingReadyListener = billingReadyListener;
        mTransactionRestoreListener = transactionRestoreListener;
    }

    public String getCurrentUser() {
        return mCurrentUser;
    }

    /** Called once billing is ready and the store's products can be queried. */
    protected void onProductsReady() {
    }

    /** The products this user owns in the store, or null when none. */
    public abstract ArrayList<PS_SubscriptionProduct> obtainProducts();

    public abstract void onTransactionsRestored();

    public abstract void restoreTransactions(PS_Misc.TransactionRestoreListener transactionRestoreListener);

    public abstract void requestSubscriptionPurchase(Activity context, String product_id, String user_id);

    public abstract void requestEditionPurchase(Activity context, String product_id, String edition_guid);

    /** The Play Billing helper, or null for a store that is not Google Play. */
    public abstract GoogleBillingManager getGooglePurchaseHelper();
}
