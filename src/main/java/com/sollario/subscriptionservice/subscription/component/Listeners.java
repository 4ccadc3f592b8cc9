package com.sollario.subscriptionservice.subscription.component;

/**
 * Callbacks of the subscription service.
 */
public class Listeners {
    public interface PaymentsListener {
        void paymentsReady();

        void paymentsFailed();
    }
}
