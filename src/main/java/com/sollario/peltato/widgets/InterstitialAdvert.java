/*
 * Hosts a full-screen advert panel that slides in over the content, loads one ad view sized to the
 * screen and orientation, and slides out on a swipe. makeAdvert builds a fresh AdManagerAdView and
 * hands it to AdRequestManager, whose queue and active count are kept in step through
 * requestInProgress, requestCompleted, removeAdRequest and reduceActiveCount. The ad listener
 * routes results to onAdvertLoaded, or to the retry path in onAdvertFailed, and finally to
 * requestFailed. Direction is stored as a view tag by setSwipeDirection or checkInterstitial and
 * read back by showInterstitial, requestFailed and the swipe handler. The host is expected to
 * forward onPause, onResume and onDestroy.
 */
package com.sollario.peltato.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.components.AdRequestManager;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.SwipeGestureDetector;
import com.sollario.utilities.Consts;
import com.sollario.utilities.DeviceUtils;

/**
 * Layout comes from getLayout() and must contain the layout_container, layout_spinner and
 * layout_advert_container ids that init looks up.
 */
public class InterstitialAdvert extends RelativeLayout {

    /**
     * When set, the listener decides how the panel leaves; when null, a swipe animates the panel
     * out directly.
     */
    public Listeners.Listener_Interstitial mListener;
    protected GestureDetector mInterstitialGestureDetector;

    public AdSize mAdSize;
    public String mAdUnit;
    protected AdListener mAdListener;
    protected View mCoreContainer;
    protected ProgressBar mInterstitialSpinner;
    protected Handler mHandler;
    protected RelativeLayout mDpsContainer;
    protected AdManagerAdView mAdvert;
    protected MyApplication myApplication;

    /* Animations */
    protected Animation animateIn;
    protected Animation animateIn2;
    protected Animation animateOut;
    protected Animation animateOut2;

    public boolean isLoaded = false;
    /**
     * True only between the end of an in-animation and the end of an out-animation.
     */
    public boolean mIsDisplayed = false;
    /**
     * 0 means portrait and 1 landscape; requestReload flips it between the two, and
     * sortSpecialAdSize swaps width and height on it.
     */
    public int orientation = 0;
    /**
     * True from the moment a request is handed to AdRequestManager until it completes, fails or is
     * torn down, so teardown knows whether to release a slot.
     */
    protected Boolean requestInProgress = false;
    /**
     * Orientation at the time the current load started, or -1 when no load is pending;
     * onAdvertLoaded compares it with orientation to detect a flip mid-load.
     */
    protected int loadingOrientation = -1;
    /**
     * False while an ad loads or the panel animates out, which makes swipes be ignored.
     */
    protected boolean mCanTouch = true;

    public InterstitialAdvert(Context context) {
        super(context);
        init(context);
    }

    public InterstitialAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InterstitialAdvert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public InterstitialAdvert(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    //region Setup View
    protected void init(Context context) {
        try{
            // Skipped in the layout editor, where the application singleton and ad classes are not
            // available.
            if (!this.isInEditMode()) {

                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mInflater.inflate(getLayout(), this, true);

                // The Handler is bound to the creating thread's looper, so posted requests and the
                // delayed hidden callback run on that thread.
                mHandler = new Handler();
                myApplication = MyApplication.getInstance();
                mCoreContainer = findViewById(R.id.layout_container);
                mInterstitialSpinner = (ProgressBar) findViewById(R.id.layout_spinner);
                mDpsContainer = (RelativeLayout) findViewById(R.id.layout_advert_container);
                mAdListener = getAdListener();

                setupAnimations(context);
                setupGestureListener(context);

                orientation = 0;
                // Any other configuration, including undefined, counts as portrait.
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { orientation = 1; }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void setupAnimations(Context context) {
        try{
            // Shared by both in-animations: shown() fires as the slide starts, and the panel only
            // counts as displayed once it ends.
            AnimationListener fadeListener = new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    try{
                        if (mListener != null) {
                            mListener.shown();
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try{
                        mIsDisplayed = true;
                        setVisibility(View.VISIBLE);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // Shared by both out-animations; touch is blocked for the whole slide and the panel is
            // removed from layout at the end.
            AnimationListener fadeOutListener = new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mCanTouch = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        mCanTouch = true;
                        mIsDisplayed = false;
                        setVisibility(View.GONE);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            /* Showing interstitial animations */
            animateIn = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
            animateIn.setDuration(333);
            animateIn.setAnimationListener(fadeListener);
            animateIn2 = AnimationUtils.loadAnimation(context, R.anim.in_from_left);
            animateIn2.setDuration(333);
            animateIn2.setAnimationListener(fadeListener);

            /* Hiding interstitial animations */
            animateOut = AnimationUtils.loadAnimation(context, R.anim.out_to_left);
            animateOut.setDuration(333);
            animateOut.setAnimationListener(fadeOutListener);
            animateOut2 = AnimationUtils.loadAnimation(context, R.anim.out_to_right);
            animateOut2.setDuration(333);
            animateOut2.setAnimationListener(fadeOutListener);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void setupGestureListener(Context context) {
        try{
            // Taps are ignored; only swipes act.
            mInterstitialGestureDetector = new GestureDetector(context, new SwipeGestureDetector(new Listeners.Listener_Swipe() {
                @Override
                public void tapped() {

                }

                @Override
                public void swipe(boolean left) {
                    if (mCanTouch) {

                        if (mListener != null) {
                            // With a listener, the stored entry direction (default true) is passed
                            // on and the swipe's own direction is not used; without one, a left
                            // swipe hides with animateOut2 because left is inverted.
                            boolean fromRight = true; Object metaObj = getTag(R.id.tag_metaItem);
                            if (metaObj != null) { fromRight = (boolean) getTag(R.id.tag_metaItem); }
                            mListener.hidden(fromRight);
                        } else {
                            hideInterstitial(!left);
                        }
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        try{
            if (mInterstitialGestureDetector != null) {
                mInterstitialGestureDetector.onTouchEvent(touchevent);
            }
            // Every touch is consumed so nothing behind the full-screen panel receives it.
            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
            return super.onTouchEvent(touchevent);
        }
    }
    //endregion

    //region Build AdView
    public void makeAdvert() {
        try {
            // Size is recomputed on every build so it follows the current orientation value.
            sortSpecialAdSize();

            if (Consts.isDebug) {
                mAdSize = AdSize.MEDIUM_RECTANGLE;
                mAdUnit = "ca-app-pub-3940256099942544/6300978111";
            }

            if (mAdvert != null) {
                mAdvert.removeAllViews();
                // A load still under way gives back its slot, as its end would have; a queued one leaves the queue.
                if (!AdRequestManager.removeAdRequest(mAdvert) && requestInProgress) { AdRequestManager.requestCompleted(mAdvert); } requestInProgress = false;
                mAdvert.destroy();
                mDpsContainer.removeAllViews();
            }

            mAdvert = new AdManagerAdView(getContext());
            RelativeLayout.LayoutParams mAdvertParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mAdvertParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mAdvert.setLayoutParams(mAdvertParams);
            mAdvert.setAdListener(mAdListener);
            mDpsContainer.addView(mAdvert);

            // Swipes stay blocked until onAdvertLoaded or requestFailed sets mCanTouch back to
            // true.
            isLoaded = false;
            mCanTouch = false;

            if (mAdSize != null) {
                mAdvert.setAdSizes(mAdSize);

                // The view is new, so its unit is empty here and mAdUnit is applied unless it is
                // empty too.
                if (TextUtils.isEmpty(mAdvert.getAdUnitId()) && !TextUtils.isEmpty(mAdUnit)) {
                    mAdvert.setAdUnitId(mAdUnit);
                }

                // The ad stays hidden behind the spinner until onAdvertLoaded reveals it.
                mAdvert.setVisibility(View.GONE);
                mInterstitialSpinner.setVisibility(View.VISIBLE);
                loadingOrientation = orientation;

                if (mHandler != null) {
                    // The request runs on a later loop pass, so the new view is already attached
                    // to the container; mAdvert is rechecked because onDestroy may clear it in
                    // between.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mAdvert != null) {
                                    requestInProgress = true;
                                    AdRequestManager.requestAdvert(mAdvert);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // Without a size no request is made and the panel reports itself hidden.
                requestFailed();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void sortSpecialAdSize() {
        try{
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) getContext()).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Ratio is larger side over smaller side, so it is at least 1 whichever way the
            // metrics are read.
            int width = dm.heightPixels;
            int height = dm.widthPixels;

            double ratio = 1;
            if (height > width) {
                ratio = (double) height / width;
            } else {
                ratio = (double) width / height;
            }

            // Example: a 1536x2048 display gives ratio 1.333, below 1.6, so 650x1000; a 1600x2560
            // display gives exactly 1.6 and keeps 750x1150, as does a square display with ratio 1.
            if (DeviceUtils.isXLargeTablet(getContext())) {
                int cAdWidth = 750; int cAdHeight = 1150;

                if (ratio < 1.6 && ratio > 1) {
                    cAdWidth = 650; cAdHeight = 1000;
                }

                // Landscape (orientation 1) uses the same pair with width and height swapped.
                if (orientation == 0) {
                    mAdSize = new AdSize(cAdWidth, cAdHeight);
                } else {
                    mAdSize = new AdSize(cAdHeight, cAdWidth);
                }
            } else if (DeviceUtils.isPhone(getContext())) { //Phone
                if (orientation == 0) {
                    mAdSize = new AdSize(320, 480);
                } else {
                    mAdSize = new AdSize(480, 320);
                }
            } else {
                if (orientation == 0) {
                    mAdSize = new AdSize(450, 675);
                } else {
                    mAdSize = new AdSize(675, 450);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Events
    protected AdListener getAdListener() {
        return new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                try{
                    boolean isDebug = Consts.isDebug;
                    // The debug branches are empty, so only NO_FILL differs: it fails at once with
                    // no retry, while every other code goes through the retry path in
                    // onAdvertFailed.
                    switch (loadAdError.getCode()) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            if (isDebug) { }
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            if (isDebug) { }
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            if (isDebug) { }
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            if (isDebug) { }
                            requestFailed();
                            return;
                        default:
                            break;
                    }

                    onAdvertFailed();
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded() {
                try{
                    super.onAdLoaded();
                    onAdvertLoaded();
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        };
    }

    protected void onAdvertFailed() {
        try {
            // The counter tag starts at 2 on the first failure, then counts 2 to 1 to 0 with a
            // retry each time; the fourth failure in a row, with the count at 0, ends in
            // requestFailed, so a view gets up to three retries.
            if (mAdvert.getTag(R.id.advertreloadcnt) == null) {
                // reduceActiveCount is called before each re-request of the same view;
                // requestInProgress stays true across retries.
                mAdvert.setTag(R.id.advertreloadcnt, 2); AdRequestManager.reduceActiveCount();
                AdRequestManager.requestAdvert(mAdvert);
            } else {
                int count = (int) mAdvert.getTag(R.id.advertreloadcnt);
                if (count > 0) {
                    count--;
                    mAdvert.setTag(R.id.advertreloadcnt, count);
                    AdRequestManager.reduceActiveCount(); AdRequestManager.requestAdvert(mAdvert);
                } else {
                    requestFailed();
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void requestFailed() {
        try {
            if (mAdvert != null) {
                // Clearing the counter means a later build starts retries from scratch.
                mAdvert.setTag(true); mAdvert.setTag(R.id.advertreloadcnt, null);
                if (mAdvert.getVisibility() != View.GONE) { mAdvert.setVisibility(View.GONE); }
            }
            // mCanTouch is restored so the panel can be swiped away even with no ad shown.
            requestInProgress = false; mCanTouch = true; AdRequestManager.requestCompleted(mAdvert);

            // The hidden callback is delayed by the same 333 ms as the animations, using the
            // stored entry direction or true by default.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mListener != null) {
                            boolean fromRight = true; Object metaObj = getTag(R.id.tag_metaItem);
                            if (metaObj != null) { fromRight = (boolean) getTag(R.id.tag_metaItem); }
                            mListener.hidden(fromRight);
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 333);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void onAdvertLoaded() {
        try {
            isLoaded = true; mCanTouch = true;
            // The slot is released before the orientation check, so a rebuild through makeAdvert
            // starts a fresh request.
            AdRequestManager.requestCompleted(mAdvert); requestInProgress = false;

            // If requestReload flipped orientation while loading, this ad was sized for the old
            // orientation and is replaced by a new build.
            if (orientation == loadingOrientation) {
                if (mAdvert != null) {
                    if (mInterstitialSpinner != null) {
                        mInterstitialSpinner.setVisibility(View.GONE);
                    }
                    mAdvert.setVisibility(View.VISIBLE);
                    // Re-adds the view only if something detached it from the container.
                    if (mAdvert.getParent() == null) {
                        if (mDpsContainer != null) {
                            mDpsContainer.addView(mAdvert);
                        }
                    }
                }
                loadingOrientation = -1;
                // A hidden panel is made INVISIBLE so it is laid out with the ad but stays unseen
                // until an in-animation shows it.
                if (getVisibility() != View.VISIBLE) { setVisibility(View.INVISIBLE); }
            } else {
                makeAdvert();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Gestures
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The detector sees each event before the children, and a gesture it reports as handled
        // never reaches them.
        if (mInterstitialGestureDetector != null && mInterstitialGestureDetector.onTouchEvent(e)) {
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    public void setInterstitialBackground(int color) {
        try {
            if (mCoreContainer != null) { mCoreContainer.setBackgroundColor(color); }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setSwipeDirection(boolean fromRight) {
        try {
            // true means the panel enters from the right and is reported leaving that way; the tag
            // is read back wherever a direction is needed.
            setTag(R.id.tag_metaItem, fromRight);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Reload Control
    public void requestReload(int indexId, int pages) {
        try {
            // Every call flips orientation, whether or not a rebuild follows.
            if (orientation == 0) { orientation++; } else { orientation--; }

            boolean isPage = false;
            int pos = (indexId % pages);
            // The && terms bind before ||, so pos == 4 reloads on its own; example with pages 5:
            // index 9 gives pos 4 and reloads, index 10 gives pos 0 and reloads only if the panel
            // is displayed. A pages value of 0 throws, which is caught after the flip.
            if (indexId != 0 && mIsDisplayed && pos == 0 || pos == 4) { isPage = true; }

            if (isPage) {
                makeAdvert();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkInterstitial(int newPage, int prePage, int interstitialFrequency, boolean ignorePageDirection, boolean isPdf, boolean isVideoPlaying) {
        boolean doInterstitial = false;
        try {
            // A frequency of 0 throws on the modulo, and the catch makes the method return false.
            int pos = (newPage % interstitialFrequency);

            boolean positive = true;
            // This reduces to prePage > newPage, so only moving backwards sets positive to false.
            if ((prePage != newPage || ignorePageDirection) && prePage > newPage) { positive = false; } else { positive = true; }
            setSwipeDirection(positive);

            // Example with frequency 5: moving forward onto page 10 gives pos 0 and triggers;
            // moving back onto page 9 gives pos 4 and triggers, so both directions hit the same
            // boundary.
            if ((pos == 0 && positive) || (pos == interstitialFrequency - 1 && !positive)) {
                if (newPage != prePage) {
                    // Fires only for a real page change when isPdf is true and no video is
                    // playing.
                    if (isPdf && !isVideoPlaying) {
                        doInterstitial = true;
                    }
                }
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
        return doInterstitial;
    }
    //endregion

    //region Show & Hide
    public void showInterstitial() {
        try {
            boolean fromRight = true; Object metaObj = getTag(R.id.tag_metaItem);
            if (metaObj != null) { fromRight = (boolean) getTag(R.id.tag_metaItem); }

            // The slide-in starts straight away while the ad is still loading behind the spinner;
            // direction defaults to the right when no tag was set.
            makeAdvert();
            if (fromRight) { startAnimation(animateIn); } else { startAnimation(animateIn2); }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void hideInterstitial(boolean left) {
        try {
            // Only a VISIBLE panel animates out; an INVISIBLE or GONE one just has isLoaded
            // cleared.
            if (getVisibility() == View.VISIBLE) {
                if (left) {
                    startAnimation(animateOut);
                } else {
                    startAnimation(animateOut2);
                }
            }
            isLoaded = false;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Activity Lifecycle
    public void onPause() {
        try{
            if (mAdvert != null) { mAdvert.pause(); }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        try{
            if (mAdvert != null) { mAdvert.resume(); }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        try{
            // Teardown mirrors makeAdvert: a queued request is removed, a running one has its slot
            // released, then the view is destroyed and dropped so later calls see null.
            if (mAdvert != null) { mAdvert.pause(); if (!AdRequestManager.removeAdRequest(mAdvert) && requestInProgress) { AdRequestManager.requestCompleted(mAdvert); } requestInProgress = false; mAdvert.destroy(); mAdvert = null; }
            if (mDpsContainer != null) { mDpsContainer.removeAllViews(); mDpsContainer = null; }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    protected int getLayout() { return R.layout.widget_advert_interstitial; }

}
