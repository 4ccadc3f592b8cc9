package com.sollario.reader_sdk.component.security;

/**
 * The signed-in reader as the security manager knows it.
 */
public class UserProfile {
    private String mUserId;
    private String mEmail;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }
}
