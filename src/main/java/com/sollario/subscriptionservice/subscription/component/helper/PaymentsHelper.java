package com.sollario.subscriptionservice.subscription.component.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.PS_SubscriptionManager;
import com.sollario.subscriptionsdk.R;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;
import com.sollario.subscriptionservice.subscription.component.Listeners;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sets up payments for the app: the subscription manager for this device's store with the app's
 * products (resource subscription_products), then billing, then the check of what the user holds.
 */
public class PaymentsHelper {
    public PS_SubscriptionManager mSubscriptionManager;

    public PaymentsHelper(Context context) {
        PS_SubscriptionProduct[] products = new Gson().fromJson(
                context.getString(R.string.subscription_products), PS_SubscriptionProduct[].class);
        mSubscriptionManager = new PS_SubscriptionManager(context, DeviceUtils.isGoogle() ? 0 : 1,
                new ArrayList<>(Arrays.asList(products)), context.getString(R.string.google_play_licence_key));
    }

    /** paymentsReady once billing is ready and the user's subscriptions are verified, else paymentsFailed. */
    public void initializePayments(Context context, Listeners.PaymentsListener listener) {
        mSubscriptionManager.initializeBilling(new PS_Misc.BillingReadyListener() {
            @Override
            public void onBillingReady(String billingType) {
                mSubscriptionManager.initialize(new PS_Misc.SubscriptionsVerifiedListener() {
                    @Override
                    public void onSubscriptionsVerified() {
                        listener.paymentsReady();
                    }

                    @Override
                    public void onSubcriptionsFailed(int failMode) {
                        listener.paymentsFailed();
                    }
                });
            }

            @Override
            public void onBillingNotSupported(int billingFailMode) {
                listener.paymentsFailed();
            }
        });
    }
}
