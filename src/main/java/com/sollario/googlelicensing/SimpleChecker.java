package com.sollario.googlelicensing;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public class SimpleChecker {
    private Listeners.LicenceListener mListener;
    private LicenseChecker mChecker;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private String mUserId;

    public SimpleChecker(Context context, String base64Key) {
        try {
            // An empty or null key throws inside the try, so construction only prints the stack
            // trace and mChecker stays null.
            if(TextUtils.isEmpty(base64Key)){
                throw new Throwable("Error - Base64 Key is null / empty");
            }

            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            mLicenseCheckerCallback = new MyLicenseCheckerCallback();

            // placeholder salt, replace with the application's own 20 bytes
            final byte[] SALT = new byte[] {
                    0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0,
                    0
            };

            AESObfuscator aesObfuscator = new AESObfuscator(SALT, context.getPackageName(), deviceId);
            SollaRioPolicy licensePolicy = new SollaRioPolicy(context, aesObfuscator, new Listeners.UserIdentityListener() {
                @Override
                public void setUserId(String userId) {
                    mUserId = userId;
                }
            });

            mChecker = new LicenseChecker(context, licensePolicy, base64Key);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void doCheck(Listeners.LicenceListener listener){
        try {
            // The listener is stored before the check starts so the callback, which reads
            // mListener, finds it; a later doCheck replaces it.
            mListener = listener;
            mChecker.checkAccess(mLicenseCheckerCallback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void onDestroy(){
        mChecker.onDestroy();
        mChecker = null;
    }

    /**
     * Each method forwards the library's code with the last user id the policy reported; with no
     * listener set, the verdict is dropped.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        @Override
        public void allow(int reason) {
            if(mListener != null){
                mListener.success(reason, mUserId);
            }
        }
        @Override
        public void dontAllow(int reason) {
            if(mListener != null){
                mListener.failed(reason, mUserId);
            }
        }
        @Override
        public void applicationError(int errorCode) {
            if(mListener != null){
                mListener.developerError(errorCode, mUserId);
            }
        }
    }
}
