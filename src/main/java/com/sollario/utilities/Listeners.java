package com.sollario.utilities;

/**
 * Callback types shared by the sollario libraries (billing, licensing, reader).
 */
public class Listeners {

    public interface CompleteFailedListener {
        void complete();

        void failed();
    }

    public interface PaymentsListener {
        void paymentsReady();

        void paymentsFailed();
    }

    public interface LicenceListener {
        void success(int resultCode, String openUDID);

        void failed(int resultCode, String openUDID);

        void developerError(int resultCode, String openUDID);
    }
}
