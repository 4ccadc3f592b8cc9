package com.sollario.peltato.components;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.LinkedList;
import java.util.WeakHashMap;

/**
 * Builds the ad requests of the older screens and loads them. Requests that go through requestAdvert
 * wait in a queue so that only a few load at once; each finished request (requestCompleted) lets the
 * next one go.
 */
public class AdRequestManager
{
    private static final int MAX_ACTIVE_REQUESTS = 2;

    private static int sActiveCount;
    private static final LinkedList<AdManagerAdView> sQueue = new LinkedList<>();
    private static final WeakHashMap<AdManagerAdView, AdManagerAdRequest> sRequests = new WeakHashMap<>();

    /** A request targeted at target (for example "mobile_e-edition"), kept for the view's queued loads. */
    public static synchronized AdManagerAdRequest getAdRequest(AdManagerAdView adView, String target)
    {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        if(!TextUtils.isEmpty(target))
            builder.addCustomTargeting("target", target);
        AdManagerAdRequest request = builder.build();
        sRequests.put(adView, request);
        return request;
    }

    /** A request with each string in targeting as a custom targeting value. */
    public static synchronized AdManagerAdRequest getAdRequest(AdManagerAdView adView, Bundle targeting)
    {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        if(targeting != null)
        {
            for(String key : targeting.keySet())
            {
                Object value = targeting.get(key);
                if(value != null)
                    builder.addCustomTargeting(key, value.toString());
            }
        }
        AdManagerAdRequest request = builder.build();
        sRequests.put(adView, request);
        return request;
    }

    public static void loadAd(AdManagerAdView adView, Context context, AdManagerAdRequest request)
    {
        if(adView != null)
            adView.loadAd(request != null ? request : new AdManagerAdRequest.Builder().build());
    }

    public static void setListenerAndLoadAd(AdManagerAdView adView, Context context, Listeners.Listener_AdCallback callback)
    {
        setListenerAndLoadAd(adView, context, getAdRequest(adView, (String) null), false, callback);
    }

    /** Tells callback whether the ad loaded; queued makes the load wait its turn. */
    public static void setListenerAndLoadAd(AdManagerAdView adView, Context context, Listeners.Listener_AdCallback callback, String target)
    {
        setListenerAndLoadAd(adView, context, getAdRequest(adView, target), false, callback);
    }

    public static void setListenerAndLoadAd(AdManagerAdView adView, Context context, AdManagerAdRequest request, boolean queued,
                                            final Listeners.Listener_AdCallback callback)
    {
        if(adView == null)
            return;
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                if(queued)
                    requestCompleted(adView);
                if(callback != null)
                    callback.callback(true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error)
            {
                if(queued)
                    requestCompleted(adView);
                if(callback != null)
                    callback.callback(false);
            }
        });
        if(queued)
        {
            synchronized(AdRequestManager.class)
            {
                sRequests.put(adView, request);
            }
            requestAdvert(adView);
        }
        else
        {
            loadAd(adView, context, request);
        }
    }

    /** Queues a load of the view's request; it starts once fewer than the maximum are loading. */
    public static void requestAdvert(AdManagerAdView adView)
    {
        synchronized(AdRequestManager.class)
        {
            if(adView != null && !sQueue.contains(adView))
                sQueue.add(adView);
        }
        startNext();
    }

    /** The view's load has ended, loaded or failed. */
    public static void requestCompleted(AdManagerAdView adView)
    {
        reduceActiveCount();
        startNext();
    }

    public static synchronized void reduceActiveCount()
    {
        if(sActiveCount > 0)
            sActiveCount--;
    }

    /** The view is going away: it leaves the queue and its request is dropped. True when it was still queued. */
    public static synchronized boolean removeAdRequest(AdManagerAdView adView)
    {
        sRequests.remove(adView);
        return sQueue.remove(adView);
    }

    private static void startNext()
    {
        while(true)
        {
            AdManagerAdView next;
            AdManagerAdRequest request;
            synchronized(AdRequestManager.class)
            {
                if(sActiveCount >= MAX_ACTIVE_REQUESTS || sQueue.isEmpty())
                    return;
                next = sQueue.poll();
                request = sRequests.get(next);
                sActiveCount++;
            }
            loadAd(next, next.getContext(), request);
        }
    }
}
