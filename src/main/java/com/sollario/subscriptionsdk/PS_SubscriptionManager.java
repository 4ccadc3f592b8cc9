/*
 * Runs the app's subscriptions from start to purchase. Calls must come in order: initializeBilling
 * picks and starts a store billing manager, then initialize builds a fresh PS_IAPSubManager that
 * verifies the user's entitlements, and only after that can requestPermission return true.
 * Purchases from both stores end in the same two private methods. Those methods first clear the
 * pending listener. On success they re-run initialize so the new entitlement is verified before
 * the buyer is told.
 */
package com.sollario.subscriptionsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.sollario.googlebilling.PurchaseListeners;
import com.sollario.subscriptionsdk.amazon.PS_AmazonBillingManager;
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager;
import com.sollario.subscriptionsdk.managers.standard.PS_IAPSubManager;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;
import com.sollario.subscriptionsdk.sql.PS_SubsDataSource;

import java.util.ArrayList;

/**
 * The app's subscriptions: starts the store's billing (platform 0 Google Play, 1 Amazon), verifies
 * which of the app's products the user holds, answers permission requests from those verified
 * entitlements only, and runs purchases.
 */
public class PS_SubscriptionManager {
    private final Context mContext;
    private final int mPlatform;
    private final String mPublicKey;
    /**
     * Never null, since a null product list becomes an empty one; doesAppUseSubscription is false
     * exactly when this list is empty.
     */
    private final ArrayList<PS_SubscriptionProduct> subscriptionList;
    private final PS_SubsDataSource mDataSource;
    private PS_BillingManager mBillingManager;
    private PS_IAPSubManager mSubManager;
    private PS_Misc.PurchaseListener mPurchaseListener;
    /**
     * Guid of the pending purchase, set in requestSubscriptionPurchase and copied into the receipt
     * that googlePurchaseListener builds.
     */
    private String mPurchaseGuid;

    public PS_SubscriptionManager(Context context, int platform, ArrayList<PS_SubscriptionProduct> products, String publicKey) {
        mContext = context;
        mPlatform = platform;
        mPublicKey = publicKey;
        subscriptionList = products != null ? products : new ArrayList<>();
        mDataSource = new PS_SubsDataSource(context);
    }

    /** Starts the store's billing; the listener hears whether it is ready. */
    public void initializeBilling(PS_Misc.BillingReadyListener billingReadyListener) {
        // Platform 1 means Amazon and any other value means Google Play. The anonymous listener
        // sends Amazon results to the same purchaseCompleted and purchaseFailed paths that Google
        // results use.
        if (mPlatform == 1) {
            mBillingManager = new PS_AmazonBillingManager(mContext, billingReadyListener, mDataSource, new PS_Misc.PurchaseListener() {
                @Override
                public void onPurchaseSuccess(PS_PurchaseReceipt purchaseReceipt) {
                    purchaseCompleted(purchaseReceipt);
                }

                @Override
                public void onPurchaseFail() {
                    purchaseFailed();
                }
            });
        } else {
            // googlePurchaseListener is an instance field initializer, so it is already set by the
            // time any method of this object runs.
            mBillingManager = new PS_GoogleBillingManager(mContext, billingReadyListener, mPublicKey, googlePurchaseListener);
        }
    }

    /** Verifies the user's entitlements to the app's products; call once billing is ready. */
    public void initialize(PS_Misc.SubscriptionsVerifiedListener listener) {
        // Billing was never started, so the listener fails at once and gets the platform number as
        // its fail mode.
        if (mBillingManager == null) {
            listener.onSubcriptionsFailed(mPlatform);
            return;
        }
        // The old sub manager is destroyed before it is replaced, so requestPermission always
        // answers from the newest verification.
        if (mSubManager != null) mSubManager.destroy();
        // The Google helper is null on Amazon, whose billing manager returns no Play Billing
        // helper.
        mSubManager = new PS_IAPSubManager(mDataSource, mContext, mPlatform, mBillingManager.getGooglePurchaseHelper());
        mSubManager.verifyProducts(listener, mBillingManager.getCurrentUser(), subscriptionList);
    }

    public ArrayList<PS_SubscriptionProduct> getSubscriptionList() {
        return subscriptionList;
    }

    public boolean doesAppUseSubscription() {
        return !subscriptionList.isEmpty();
    }

    public PS_BillingManager getBillingManager() {
        return mBillingManager;
    }

    /**
     * True when a verified entitlement covers the publication (or the whole app), or the edition
     * when one is given.
     */
    public boolean requestPermission(String publicationGuid, String editionGuid) {
        // Returns false until initialize has run. Otherwise the publication guid is checked first.
        // The edition guid counts only when it is not empty, so ("pub", "") checks "pub" alone.
        if (mSubManager == null) return false;
        return mSubManager.containsKey(publicationGuid)
                || (!TextUtils.isEmpty(editionGuid) && mSubManager.containsKey(editionGuid));
    }

    public void requestSubscriptionPurchase(Activity activity, String productId, String guid, PS_Misc.PurchaseListener listener) {
        // The listener and guid are saved before the store is called, because the store answers
        // later through a callback that reads them.
        mPurchaseListener = listener;
        mPurchaseGuid = guid;
        // With no billing manager, the listener is told of failure right away.
        if (mBillingManager == null) {
            purchaseFailed();
        } else {
            mBillingManager.requestSubscriptionPurchase(activity, productId, guid);
        }
    }

    private final PurchaseListeners.OnIabPurchaseFinishedListener googlePurchaseListener = (result, purchase) -> {
        // Success needs an OK response code, a non-null purchase and the PURCHASED state. Any
        // other state, such as pending, is reported as a failure.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchase != null
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            PS_PurchaseReceipt receipt = new PS_PurchaseReceipt();
            // The receipt takes the first SKU of the purchase.
            receipt.product_id = purchase.getSkus().get(0);
            receipt.guid = mPurchaseGuid;
            receipt.order_id = purchase.getOrderId();
            receipt.purchase_token = purchase.getPurchaseToken();
            purchaseCompleted(receipt);
        } else {
            purchaseFailed();
        }
    };

    /** The new purchase is verified like the others before the buyer hears of it. */
    private void purchaseCompleted(PS_PurchaseReceipt receipt) {
        // The listener is taken and cleared before anything else, so each purchase is reported
        // once. A second callback finds null and returns.
        PS_Misc.PurchaseListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (listener == null) return;
        // The new purchase is checked by a full verification. If that verification fails, the
        // buyer hears onPurchaseFail even though the store reported success.
        initialize(new PS_Misc.SubscriptionsVerifiedListener() {
            @Override
            public void onSubscriptionsVerified() {
                listener.onPurchaseSuccess(receipt);
            }

            @Override
            public void onSubcriptionsFailed(int failMode) {
                listener.onPurchaseFail();
            }
        });
    }

    private void purchaseFailed() {
        // Cleared the same way as in purchaseCompleted, so a late success callback after this
        // failure reports nothing.
        PS_Misc.PurchaseListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (listener != null) listener.onPurchaseFail();
    }
}
