/*
 * Keeps the Application and otherwise does nothing: the load methods return at once, both view
 * factories return null, and getRequestExtras returns a fresh empty Bundle on each call.
 */
package com.sollario.reader_sdk.component.advert;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageZero;

/**
 * The SDK shows no adverts: it makes no ad views and loads nothing. An app's advert manager
 * overrides these.
 */
public class PSAdvertManager implements IAdvertManager {

    protected final Application mApplication;

    public PSAdvertManager(Application application) {
        mApplication = application;
        // init runs inside this constructor. An overriding init in a subclass therefore runs
        // before that subclass's field initializers and constructor body.
        init(application);
    }

    public void init(Application application) {
    }

    @Override
    public void loadPageZeroAd(ViewGroup parent, View adView, PageZero pagezero) {
    }

    @Override
    public void loadBannerAd(ViewGroup parent, View v, PageGroup pageGroup, PageCollection pageCollection) {
    }

    @Override
    public View makePageZeroAdView(Activity activity, PageZero pagezero) {
        // Callers receive null, meaning there is no view to add.
        return null;
    }

    @Override
    public View makeBannerAdView(Activity activity) {
        return null;
    }

    @Override
    public Bundle getRequestExtras() {
        // A new Bundle on every call, so a caller can fill it without affecting later requests.
        return new Bundle();
    }

    @Override
    public void getActiveRequests() {
    }

    @Override
    public void removePendingRequest() {
    }
}
