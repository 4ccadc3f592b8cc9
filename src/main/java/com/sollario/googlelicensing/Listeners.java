package com.sollario.googlelicensing;

/**
 * Callbacks of the licence check: the result with the user id the policy reported (null when none
 * was), and the policy's report of that user id.
 */
public class Listeners {
    public interface LicenceListener {
        void success(int resultCode, String openUDID);

        void failed(int resultCode, String openUDID);

        void developerError(int resultCode, String openUDID);
    }

    public interface UserIdentityListener {
        void setUserId(String userId);
    }
}
