package com.sollario.subscriptionsdk.api;

import android.content.Context;
import android.util.Log;

import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;

/**
 * Calls to the subscription service. Amazon receipts are verified by the publisher's receipt
 * verification service; this app names no address for it, so no receipt can be verified and each
 * stored Amazon subscription is reported as not verified (null), which removes it.
 */
public class API_Helper {
    private static final String TAG = "API_Helper";

    public interface VerifySubscriptionListener {
        void onVerified(PS_SubscriptionPurchase verifiedSubscription, boolean refreshed);
    }

    public static void verifyAmazonSubscription(String productId, String userId, String receiptId, String packageName,
                                                Context context, VerifySubscriptionListener listener) {
        Log.w(TAG, "No receipt verification service: " + productId + " for " + userId + " not verified");
        if (listener != null) listener.onVerified(null, false);
    }
}
