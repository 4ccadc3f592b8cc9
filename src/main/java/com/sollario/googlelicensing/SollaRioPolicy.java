package com.sollario.googlelicensing;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ResponseData;

/**
 * Allows access only after the licence server answered LICENSED in this run; any other answer, or
 * none, refuses. The user id in a server response is handed to the identity listener.
 */
public class SollaRioPolicy implements Policy {
    private final Listeners.UserIdentityListener mIdentityListener;
    private int mLastResponse = RETRY;

    public SollaRioPolicy(Context context, AESObfuscator obfuscator, Listeners.UserIdentityListener identityListener) {
        mIdentityListener = identityListener;
    }

    @Override
    public void processServerResponse(int response, ResponseData rawData) {
        mLastResponse = response;
        if (rawData != null && !TextUtils.isEmpty(rawData.userId) && mIdentityListener != null) {
            mIdentityListener.setUserId(rawData.userId);
        }
    }

    @Override
    public boolean allowAccess() {
        return mLastResponse == LICENSED;
    }
}
