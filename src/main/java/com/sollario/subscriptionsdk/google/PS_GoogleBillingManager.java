/*
 * Sets up Google Play billing in two stages: a licence check supplies the user id, then the
 * billing helper is initialised and the ready listener is told whether subscriptions are
 * supported. Each stage posts a main-looper timeout that calls the same completion method as the
 * real callbacks, and a one-shot flag lets only the first arrival act. completeCheck adopts and
 * saves the returned id and then starts initializeSetup, while completeInit reports readiness or
 * lack of support. After setup, owned products, product details and purchases all go through the
 * helper, and a purchase first fetches any missing product details.
 */
package com.sollario.subscriptionsdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.sollario.googlebilling.GoogleBillingManager;
import com.sollario.googlebilling.PurchaseListeners;
import com.sollario.googlelicensing.Listeners;
import com.sollario.googlelicensing.SimpleChecker;
import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.R;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;
import com.sollario.utilities.Consts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class PS_GoogleBillingManager extends PS_BillingManager {
	private static String TAG = PS_GoogleBillingManager.class.getSimpleName();
	private GoogleBillingManager mHelper;
	
	private int RC_REQUEST = 10001; // Request code for iab requests
	private String SHARED_PREFS_FILE = "currentUser";
	/**
	 * Fallback user id that stays in place when the licence check returns no id, times out or the
	 * constructor throws.
	 */
	private static final String DEFAULT_USER = "GOOGLE_PLAY_DEFAULT_USER";
	private SharedPreferences sharedPrefs;
    /**
     * One-shot flags set by completeCheck and completeInit; volatile so a value written on one
     * thread is visible to callbacks arriving on another and to the package-level accessors below.
     */
    private volatile boolean mCheckCompleted = false;
    private volatile boolean mInitCompleted = false;
    private Handler mTimeoutHandler;
    private PurchaseListeners.OnIabPurchaseFinishedListener mPurchaseListener;
    //Google billing
    private String publicKey;
    private SimpleChecker mSimpleChecker;
    //checkpsdatabase
    private boolean mCheckPSDatabase;

	public PS_GoogleBillingManager(Context context, PS_Misc.BillingReadyListener billingReadyListener, String publicKey, PurchaseListeners.OnIabPurchaseFinishedListener purchaseListener) {
		super(context, billingReadyListener,null);
		try {
            this.publicKey = publicKey;
			mCurrentUser = DEFAULT_USER;//Used to cover situations where we may not read a user
            mPurchaseListener = purchaseListener;
            //checkpsdatabase
            mCheckPSDatabase = context.getResources().getBoolean(R.bool.checkpsdatabase);
			// Opened here so that saveUser can later store the id returned by the licence check.
			sharedPrefs = context.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);

            // Create SimpleChecker and start the licence check.
            mSimpleChecker = createSimpleChecker(context, this.publicKey);

            // Safety timeout: if the licence check callback never fires
            // proceed with the default user so init is never permanently blocked.
            mTimeoutHandler = new Handler(Looper.getMainLooper());
            // Posted before doCheck starts, so a check that never calls back still reaches
            // completeCheck after 10000 ms with code -1 and no id, which leaves mCurrentUser at
            // DEFAULT_USER.
            mTimeoutHandler.postDelayed(() -> {
                Log.w(TAG, "SimpleChecker timed out after 10s, proceeding with default");
                Toast.makeText(mContext, R.string.str_failed_to_initialize, Toast.LENGTH_LONG).show();
                completeCheck(-1, null);
            }, 10000);

            // All three outcomes go to completeCheck and the result code is never inspected; only
            // a non-empty openUDID changes the user.
            mSimpleChecker.doCheck(
                    new Listeners.LicenceListener() {
                        @Override
                        public void success(int resultCode, String openUDID) {
                            completeCheck(resultCode, openUDID);
                        }

                        @Override
                        public void failed(int resultCode, String openUDID) {
                            completeCheck(resultCode, openUDID);
                        }

                        @Override
                        public void developerError(int resultCode, String openUDID) {
                            completeCheck(resultCode, openUDID);
                        }
                    }
            );
        } catch (Exception e) {
			e.printStackTrace();
            // Something went wrong in the constructor itself; guarantee init proceeds.
            completeCheck(-1, null);
		}
	}

    /**
     * The licence callbacks, the timeout and the constructor's catch can all call this, and only
     * the first call does the work while later ones return at the flag. It cancels the pending
     * timeout, releases the checker, adopts and saves a non-empty id, then starts billing setup.
     * Example: the 10 s timeout passes null, so DEFAULT_USER stays in place and nothing is written
     * to preferences.
     */
    private void completeCheck(int resultCode, String openUDID) {
        if (mCheckCompleted) return;
        mCheckCompleted = true;
        if (mTimeoutHandler != null) {
            // Clears every pending message on this handler, which removes the 10 s timeout so it
            // cannot show its toast after a real result.
            mTimeoutHandler.removeCallbacksAndMessages(null);
        }
        try {
            mSimpleChecker.onDestroy();
            if (!TextUtils.isEmpty(openUDID)) {
                mCurrentUser = openUDID;
                saveUser(openUDID);
            }
            initializeSetup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void saveUser(String openUDID){
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("currentUser", openUDID);
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}
//Google logic
	private void initializeSetup(){
		try{
			if(Consts.isDebug) Log.d(this.getClass().getSimpleName(), "Current user " + mCurrentUser);
			// Built through an overridable factory so that a subclass can supply its own helper.
			mHelper = createGoogleBillingManager();

            // A new handler for each setup; it is passed to completeInit so that method can cancel
            // this 20000 ms timeout.
            final Handler initTimeoutHandler = new Handler(Looper.getMainLooper());
            initTimeoutHandler.postDelayed(() -> {
                Log.w(TAG, "GoogleBillingManager.init timed out after 20s, proceeding as not supported");
                Toast.makeText(mContext, R.string.str_failed_to_initialize, Toast.LENGTH_LONG).show();
                completeInit(false, initTimeoutHandler);
            }, 20000);

			// Both complete and failed go to completeInit, whose flag also discards a late
			// callback that arrives after the timeout has already reported not supported.
			mHelper.init(mContext, new com.sollario.utilities.Listeners.CompleteFailedListener() {
				@Override
				public void complete() {
                    completeInit(true, initTimeoutHandler);
                }
				@Override
				public void failed() {
                    completeInit(false, initTimeoutHandler);
                }
			});

		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Reports the outcome once. A successful init with subscriptions supported calls
     * onBillingReady with the current user and then onProductsReady; unsupported subscriptions, a
     * failed init or a timeout call onBillingNotSupported(0). An empty user after success still
     * reports ready and skips the support check. onProductsReady runs only when a listener is set.
     */
    private void completeInit(boolean initSuccess, Handler timeoutHandler) {
        if (mInitCompleted) return;
        mInitCompleted = true;
        timeoutHandler.removeCallbacksAndMessages(null);
        try {
            if (initSuccess) {
                if (!TextUtils.isEmpty(mCurrentUser)) {
                    //Determines initial purchase feature availability
                    if (mHelper.subscriptionsSupported()) {
                        if (mBillingReadyListener != null) {
                            mBillingReadyListener.onBillingReady(mCurrentUser);
                            onProductsReady();
                        }
                    } else {
                        if (mBillingReadyListener != null)
                            mBillingReadyListener.onBillingNotSupported(0);
                    }
                } else {
                    Log.w("Robin","mCurrentUser is null, most likely from denied accounts permission");
                    if (mBillingReadyListener != null) {
                        mBillingReadyListener.onBillingReady(mCurrentUser);
                        onProductsReady();
                    }
                }
            } else {
                if (mBillingReadyListener != null)
                    mBillingReadyListener.onBillingNotSupported(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Factory hooks used by the constructor and initializeSetup; overriding them replaces the
     * licence checker or the billing helper.
     */
    protected SimpleChecker createSimpleChecker(Context context, String publicKey) {
        SimpleChecker simpleChecker = new SimpleChecker(context, publicKey);
        return simpleChecker;
    }

    protected GoogleBillingManager createGoogleBillingManager() {
        GoogleBillingManager manager = new GoogleBillingManager();
        return manager;
    }



    // Accessors for the completion state.
    boolean isCheckCompleted() {
        return mCheckCompleted;
    }

    boolean isInitCompleted() {
        return mInitCompleted;
    }


	/*
	 * Overridden methods
	 */

	@Override
	public ArrayList<PS_SubscriptionProduct> obtainProducts() {
		// Builds one entry per product id key in the helper's owned-purchase map and fills only
		// product_id. It returns null when there is no helper, when the map is null or empty, or
		// when an exception is thrown.
		ArrayList<PS_SubscriptionProduct> products = null;
		try{
			if (mHelper != null) {
				HashMap<String,HashMap<String, Purchase>> ownedMap = mHelper.getPurchases();
				if(ownedMap != null){
					products = new ArrayList<PS_SubscriptionProduct>();
					Iterator<String> iterator = ownedMap.keySet().iterator();
					while(iterator.hasNext()) {
						String sku = iterator.next();
						PS_SubscriptionProduct productToCheck = new PS_SubscriptionProduct();
						productToCheck.product_id = sku;
						products.add(productToCheck);
					}
					// An empty owned map gives null rather than an empty list, so callers see the
					// same result as when there is no helper.
					if(products != null && products.size() <= 0) products = null; //No substance, set null.
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return products;
	}
	
	@Override
	public void onTransactionsRestored() {

	}
	
	@Override
	public void restoreTransactions(PS_Misc.TransactionRestoreListener transactionRestoreListener) {

	}
	
	/*
	 * Google specific functionality
	 */

	public ArrayList<ProductDetails> getSkuProductList(ArrayList<String> products){
		// Looks up each id in the helper's details and keeps only those found, so the result can
		// be shorter than the input and follows its order. An exception returns whatever was
		// collected up to that point.
		ArrayList<ProductDetails> iabProducts = new ArrayList<ProductDetails>();
		try{
			for(String product:products){
				ProductDetails iabProduct = mHelper.getSkuDetails(product);
				if(iabProduct != null) iabProducts.add(iabProduct);
			}
			iabProducts.trimToSize();
		}catch(Exception e){
			e.printStackTrace();
		}
		return iabProducts;
	}

	/**
	 * Both purchase entry points share purchaseItem; the third argument goes to the helper's
	 * purchaseItem as its last argument, a user id for subscriptions and an edition guid for
	 * editions.
	 */
	@Override
	public void requestSubscriptionPurchase(Activity context,String product_id, String user_id){
		purchaseItem(context,product_id,user_id);
	}

	@Override
	public void requestEditionPurchase(Activity context,String product_id, String edition_guid){
		purchaseItem(context,product_id,edition_guid);
	}

	/**
	 * If no details exist yet for the id, it queries them and calls itself again on result code 0;
	 * that second pass finds the details and starts the purchase with mPurchaseListener. A nonzero
	 * query result ends with no purchase and no callback.
	 */
	private void purchaseItem(Activity context,String product_id, String purchaseId){
		try{
			ProductDetails product = mHelper.getSkuDetails(product_id);
			if(product == null){
				mHelper.queryProducts(new ArrayList<>(Collections.singleton(product_id)), new PurchaseListeners.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(int resultCode, Collection<ProductDetails> products) {
						if(resultCode == 0){
							purchaseItem(context,product_id,purchaseId);
						}
					}
				});
			}else{
				mHelper.purchaseItem(context, product, mPurchaseListener,purchaseId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    @Override
    public GoogleBillingManager getGooglePurchaseHelper(){
        return mHelper;
    }

}
