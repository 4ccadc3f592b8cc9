/*
 * Shows one Google Ad Manager banner inside the container that this row inherits, and sends one
 * targeted load per ad view. The constructor builds the ad view through createCubeAdvert and posts
 * its insertion into mAdContainerFL. bindDatatoViewHolder later posts the request to mHandler.
 * Load results arrive both through the ad listener and through the AdRequestManager callback, and
 * each is posted to mHandler before hideShowAdvertView runs. getAdvert and removeAdverts find the
 * ad view by scanning the container's children, and removeAdverts also empties the container.
 */
package com.sollario.peltato.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.AdRequestManager;
import com.sollario.peltato.components.Listeners;
import com.sollario.utilities.Consts;
import com.sollario.utilities.NetworkUtils;

public class PubAdvertVH extends BannerCubeAdvertVH{

    /**
     * Built in the constructor and null if createCubeAdvert failed; a tag_metaItem tag on it marks
     * that a request has already been sent.
     */
    public AdManagerAdView mPublisherAdV;

    public PubAdvertVH(final View view, AdSize size){
        super(view, size);
        try {
            // If creation fails, mPublisherAdV stays null and bindDatatoViewHolder skips loading
            // because of its null check.
            mPublisherAdV = createCubeAdvert(view.getContext(), size);
            // View.post queues this on the UI thread, so it runs after the constructor returns;
            // clearing first leaves the new ad view as the container's only child.
            mAdContainerFL.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mAdContainerFL.removeAllViews();

                        // Full width with wrap height lets the banner take its height from the ad
                        // size set in createCubeAdvert.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mAdContainerFL.addView(mPublisherAdV, params);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();;
        }
    }

    protected AdManagerAdView createCubeAdvert(Context context, AdSize adSize){
        try{
            AdManagerAdView publisherAdView = new AdManagerAdView(context);
            publisherAdView.setAdSizes(adSize);
            // Both callbacks go through mHandler, so nothing changes if mHandler is null when the
            // result arrives.
            publisherAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    try {
                        // Failure passes true and success passes false; the bind callback and the
                        // offline branch in bindDatatoViewHolder use the same values.
                        if(mHandler != null){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideShowAdvertView(true);
                                }
                            });
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();;
                    }
                }

                @Override
                public void onAdLoaded() {
                    try {
                        if(mHandler != null){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideShowAdvertView(false);
                                }
                            });
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();;
                    }
                }
            });
            return  publisherAdView;

        }catch(Exception ex){
            ex.printStackTrace();
            // Returning null instead of throwing lets the constructor continue with a null ad
            // view.
            return null;
        }
    }

    @Override
    public void bindDatatoViewHolder(final RecyclerAdvert recyclerAdvert, final boolean isKenticoPB) {
        try{
            super.bindDatatoViewHolder(recyclerAdvert, isKenticoPB);
            // A request goes out only when the device is connected and mIsVisible is set; in every
            // other case the else branch passes true at once.
            if(NetworkUtils.isConnected(itemView.getContext()) && mIsVisible) {
                // Passes false, the value used for a successful load, before the request starts; a
                // failed load passes true later.
                hideShowAdvertView(false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The tag check limits each ad view to one load: once the tag is set
                            // at the end of this block, rebinding the recycled row sends no new
                            // request.
                            if(mPublisherAdV != null  && mPublisherAdV.getTag(R.id
                                    .tag_metaItem) == null) {
                                Context context = mPublisherAdV.getContext();
                                String position = recyclerAdvert.mTarget;
                                String pageType = recyclerAdvert.adType;
                                // Targeting pairs: pos and page_type are added only when
                                // non-empty, while sub_type is always present and depends on
                                // User.isLoggedIn().
                                String subscriberType = (User.isLoggedIn() ? "subscriber" :
                                        "nonsubscriber");
                                // For isKenticoPB the section name comes from the PhotoSection
                                // string rather than from the advert, and getAdUnit turns that
                                // name into the unit ID.
                                String mSectionName = (isKenticoPB ? itemView.getContext().getString
                                        (R.string.PhotoSection) : recyclerAdvert.mSectionName);
                                String mAdUnit = getAdUnit(context, mSectionName);

                                MobileAds.initialize(context);

                                // When Consts.isDebug is set, a fixed unit ID replaces the result
                                // of getAdUnit.
                                if(Consts.isDebug){
                                    mAdUnit = "ca-app-pub-3940256099942544/6300978111";
                                }
                                // An empty unit ID leaves the view with whatever ID it already
                                // had.
                                if(!TextUtils.isEmpty(mAdUnit)){
                                    mPublisherAdV.setAdUnitId(mAdUnit);
                                }

                                Bundle mBundle = new Bundle();

                                if(!TextUtils.isEmpty(position)){
                                    mBundle.putString("pos", position);
                                }

                                if(!TextUtils.isEmpty(pageType)){
                                    mBundle.putString("page_type", pageType);
                                }

                                mBundle.putString("sub_type", subscriberType);

                                // AdRequestManager builds the request from the bundle, then
                                // registers the callback and starts the load.
                                AdManagerAdRequest mRequest = AdRequestManager.getAdRequest(mPublisherAdV,
                                        mBundle);
                                AdRequestManager.setListenerAndLoadAd(mPublisherAdV, context,
                                        mRequest, false, new Listeners.Listener_AdCallback() {
                                    @Override
                                    public void callback(final boolean succeeded) {
                                        try {
                                            if(mHandler != null){
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try{
                                                            // An empty container means removeAdverts has already
                                                            // cleared it, so a late result does not change the
                                                            // visibility of an emptied row.
                                                            if(mAdContainerFL != null
                                                                    && mAdContainerFL
                                                                    .getChildCount() > 0){
                                                                hideShowAdvertView(!succeeded);
                                                            }
                                                        }catch(Exception ex){
                                                            ex.printStackTrace();;
                                                        }

                                                    }
                                                });
                                            }
                                        }catch(Exception ex){
                                            ex.printStackTrace();;
                                        }
                                    }
                                });
                                // Set only after the load has started; an exception earlier in
                                // this block leaves the tag unset, so the next bind tries again.
                                mPublisherAdV.setTag(R.id.tag_metaItem, true);
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();;
                        }
                    }
                });
            }else{
                hideShowAdvertView(true);

            }
        }catch(Exception ex){
            ex.printStackTrace();;
        }
    }

    @Override
    public View getAdvert() {
        try{
            // Returns the first AdManagerAdView child, or null when the container is missing, is
            // empty, holds no such child, or the scan throws.
            if(mAdContainerFL != null && mAdContainerFL.getChildCount() > 0){
                int count = mAdContainerFL.getChildCount();
                for(int i = 0; i < count; i++){
                    View view = mAdContainerFL.getChildAt(i);
                    if(view instanceof AdManagerAdView){
                        return view;
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void removeAdverts() {
        try{
            if(mAdContainerFL != null && mAdContainerFL.getChildCount() > 0) {
                int count = mAdContainerFL.getChildCount();
                View publisherAdView = null;
                for(int i = 0; i < count; i++){
                    publisherAdView = mAdContainerFL.getChildAt(i);
                    if(publisherAdView instanceof AdManagerAdView){
                        break;
                    }
                }
                // AdRequestManager.removeAdRequest receives the found ad view before the container
                // drops it.
                if(publisherAdView != null) {
                    AdRequestManager.removeAdRequest((AdManagerAdView)publisherAdView);
                }
                // The clearing is posted, so it runs after runnables already queued on the
                // container, including the constructor's insertion; until then getAdvert can still
                // return the ad view.
                mAdContainerFL.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mAdContainerFL.removeAllViews();
                        }catch(Exception ex){
                            ex.printStackTrace();;
                        }
                    }
                });
            }
        }catch(Exception ex){
            ex.printStackTrace();;
        }
    }
}
