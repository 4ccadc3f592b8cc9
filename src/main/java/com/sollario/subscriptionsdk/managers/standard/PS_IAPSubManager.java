/*
 * Holds the verified subscription purchases for one user in insertion order, keyed by edition id,
 * or by APP_SUBSCRIPTION for a purchase with an empty payload. verifyProducts clears the map and
 * branches on the platform code. For Google Play it queries product details, then stores at most
 * one owned subscription purchase. For the other platform it checks each stored subscription with
 * a server call and counts the replies with a small countdown helper. Both paths end with
 * onSubscriptionsVerified unless destroy has been called.
 */
package com.sollario.subscriptionsdk.managers.standard;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.sollario.googlebilling.GoogleBillingManager;
import com.sollario.googlebilling.PurchaseListeners;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.R;
import com.sollario.subscriptionsdk.TXLogger;
import com.sollario.subscriptionsdk.api.API_Helper;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;
import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;
import com.sollario.subscriptionsdk.sql.PS_SubsDataSource;
import com.sollario.utilities.NetworkUtils;
import com.sollario.utilities.component.IndexedHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Manager class to map subscriptions to sub's purchases
 *
 */

public class PS_IAPSubManager extends LinkedHashMap<String, PS_SubscriptionPurchase> {
    /**
     * Key for a subscription purchase with an empty developer payload; once it is present,
     * containsKey answers true for every key.
     */
    public static String APP_SUBSCRIPTION = "00000000-0000-0000-0000-000000000000";

	protected PS_Misc.SubscriptionsVerifiedListener subscriptionsVerifiedListener;
	protected int mPlatform;
	protected PS_SubsDataSource mDataSource;
	protected Context mContext;
	protected static String TAG = "PS_SubscriptionManager";

	protected String mCurrentUser;
	/**
	 * Products from the latest verifyProducts call; the inventory listener reads them later in its
	 * checkPSDatabase branch.
	 */
	protected ArrayList<PS_SubscriptionProduct> googleProducts;
    public ArrayList<String> consumableProducts;

    /**
     * Set by destroy; callbacks check it before notifying the listener, because the context and
     * data source are null afterwards.
     */
    protected boolean isDestroyed = false;

	private static final long serialVersionUID = 1L;
	/**
	 * Resource flag that chooses what the inventory listener scans: one lookup per requested
	 * product, or the helper's whole purchase map.
	 */
	protected boolean mCheckPSDatabase;
    protected GoogleBillingManager iabHelper;

    public PS_IAPSubManager(PS_SubsDataSource mDataSource, Context mContext,int platform,GoogleBillingManager helper){
		this.mDataSource = mDataSource;
		this.mContext = mContext;
        mPlatform = platform;
        iabHelper = helper;
        //checkpsdatabase
        mCheckPSDatabase = mContext.getResources().getBoolean(R.bool.checkpsdatabase);
	}



    /**
     * A stored APP_SUBSCRIPTION entry counts as covering every key, so a check for any edition
     * returns true; otherwise the normal lookup applies. get is not overridden, so get(key) can
     * still return null when this returns true.
     */
    @Override
    public boolean containsKey(Object key) {

        if (super.containsKey(APP_SUBSCRIPTION))
            return true;
        else
        return super.containsKey(key);
    }


    /**
     * Drops the context and data source and marks the manager so pending callbacks skip the
     * listener; the map contents are kept.
     */
    public void destroy(){
        isDestroyed = true;
        mContext = null;
        mDataSource = null;
    }

	/**
	 * Verifies Google/Amazon subscriptions depending on the platform
	 * @param listener
	 * @param user
	 * @param products
	 */
    public void verifyProducts(PS_Misc.SubscriptionsVerifiedListener listener,String user,ArrayList<PS_SubscriptionProduct> products) {
        subscriptionsVerifiedListener = listener;
        mCurrentUser = user;
        // Cleared before either platform path so that results from an earlier run do not remain;
        // platform codes other than 0 and 1 do nothing and never notify the listener.
        clear();// empty map to keep it clean
        switch (mPlatform) {
            case 1: //Amazon subscriptions
                verifyAmazonProduct();
                break;
            case 0: //Google play subscriptions
                verifyGoogleProduct(products);
                break;
        }
    }

	/**
	 * Verify Google Subscriptions
	 * @param produicts
	 */
	protected void verifyGoogleProduct(ArrayList<PS_SubscriptionProduct> produicts){
        try{
            googleProducts = produicts;
            // Null products skip the query and report verified at once with an empty map.
            if(googleProducts!=null){
                //google play products
                ArrayList<String> skuList = new ArrayList<>();
                for(PS_SubscriptionProduct prod:googleProducts){
                    skuList.add(prod.product_id);
                }
                iabHelper.queryProducts(skuList, getInventoryListener());
            }else{
                //invalid case
                if(!isDestroyed) subscriptionsVerifiedListener.onSubscriptionsVerified();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Runs after queryProducts. It indexes the returned details by product id so each owned
	 * purchase can be checked for type subs, then stores the first purchase of the first owned
	 * subscription and stops; one-time products are ignored. A nonzero code calls
	 * onSubcriptionsFailed and then still reaches the closing onSubscriptionsVerified. A null list
	 * with code 0 reports failure and returns without it.
	 */
	protected PurchaseListeners.QueryInventoryFinishedListener inventoryQueryListener = new PurchaseListeners.QueryInventoryFinishedListener() {

	      @Override
	      public void onQueryInventoryFinished(int resultCode, Collection<ProductDetails> productList) {
			  //Deal with error
				if(resultCode != 0){
					if(!isDestroyed) subscriptionsVerifiedListener.onSubcriptionsFailed(resultCode);
				}else{
                    if (productList == null) {
                        subscriptionsVerifiedListener.onSubcriptionsFailed(resultCode);
                        return;
                    }

                   HashMap<String,ProductDetails> productDetails = new HashMap<>();
                    for (ProductDetails prod:productList) {
                        productDetails.put(prod.getProductId(),prod);
                    }

                   if(mCheckPSDatabase){
                       // Scans in the order of the requested products and asks the helper for each
                       // id's purchases separately.
                       for(PS_SubscriptionProduct sub:googleProducts){
                           String sku = sub.product_id;
                           HashMap<String,Purchase> googlePurchases = iabHelper.getPurchases(sku);

                           if(googlePurchases != null){
                               //Is subscription
                               ProductDetails prod = productDetails.get(sku);
                               if(prod != null && "subs".equalsIgnoreCase(prod.getProductType())){
                                   Purchase p = null;

                                   // Only the first entry of the per-product purchase map is used,
                                   // because the loop breaks after one step.
                                   Iterator<Map.Entry<String, Purchase>> iterator = googlePurchases.entrySet().iterator();
                                   while (iterator.hasNext()) {
                                       Map.Entry<String,Purchase> pair = iterator.next();
                                       p = pair.getValue();
                                       break;
                                   }

                                   Log.d(TAG, "Checking SUBS Manager: Has sub " + p.getOriginalJson());
                                   // With no payload the purchase is stored as the app-wide entry;
                                   // otherwise the payload itself becomes the map key.
                                   if (p.getDeveloperPayload().isEmpty()) { // payload is used for edition id
                                       put(APP_SUBSCRIPTION, createSubPurchaseObject(p));
                                       TXLogger.recordActivity(mContext, "retrieveGoogleV3Subscription:upgrade:finished, purchase:" + p.getOriginalJson());
                                   }else{
                                       put(p.getDeveloperPayload(), createSubPurchaseObject(p));
                                       TXLogger.recordActivity(mContext, "retrieveGoogleV3Subscription:finished, purchase:" + p.getOriginalJson());
                                   }

                                   // Ends the outer scan, so at most one subscription reaches the
                                   // map even when several are owned.
                                   break;
                               }
                           }else Log.d(TAG, "Checking SUBS Manager: NO Purchase");
                       }
                   }else{
                       // Scans every product id that the helper holds purchases for, in that map's
                       // iteration order, and keeps only ids whose details came back as subs.
                       HashMap<String, HashMap<String, Purchase>> googlePurchases = iabHelper.getPurchases();
                       if (googlePurchases != null && googlePurchases.size() > 0) {
                           Iterator<String> iterator = googlePurchases.keySet().iterator();
                           while (iterator.hasNext()) {
                               String sku = iterator.next();
                               ProductDetails prod = productDetails.get(sku);

                               if (prod != null && "subs".equalsIgnoreCase(prod.getProductType())) {
                                       Purchase p = null;
                                       Iterator<Map.Entry<String, Purchase>> it = googlePurchases.get(sku).entrySet().iterator();
                                       while (it.hasNext()) {
                                           Map.Entry<String, Purchase> pair = it.next();
                                           p = pair.getValue();
                                           break;
                                       }

                                       Log.d(TAG, "Checking SUBS Manager: Has sub " + p.getOriginalJson());
                                       if (p.getDeveloperPayload().isEmpty()) { // payload is used for edition id
                                           put(APP_SUBSCRIPTION, createSubPurchaseObject(p));
                                           TXLogger.recordActivity(mContext, "retrieveGoogleV3Subscription:upgrade:finished, purchase:" + p.getOriginalJson());
                                       } else {
                                           put(p.getDeveloperPayload(), createSubPurchaseObject(p));
                                           TXLogger.recordActivity(mContext, "retrieveGoogleV3Subscription:finished, purchase:" + p.getOriginalJson());
                                       }

                                       break;

                               }
                           }
                       }
                   }

				}

				if(!isDestroyed) subscriptionsVerifiedListener.onSubscriptionsVerified();
	       }

	   
	  };

    /**
     * Overridable so that a subclass can supply its own handling of query results.
     */
    protected PurchaseListeners.QueryInventoryFinishedListener getInventoryListener(){
        return  inventoryQueryListener;
    }

	/**
	 * Verify Amazon subscriptions with the API
	 */
	protected void verifyAmazonProduct() {
		try {
			// When offline or destroyed, it reports verified at once and leaves the stored
			// subscriptions untouched.
			if (NetworkUtils.isConnected(mContext) && !isDestroyed) {
				
				final IndexedHashMap<String, PS_SubscriptionPurchase> subscriptions = mDataSource.getSubscriptions();
				int count = subscriptions.size();
	
				// Counts down once per stored subscription; with none stored, the constructor
				// fires onFinished immediately, before the loop runs.
				Semaphore semaphore = new Semaphore(count, new SemaphoreListener() {
					@Override
					public void onFinished() {
						try {
							if (!isDestroyed) subscriptionsVerifiedListener.onSubscriptionsVerified();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	
				for (int i = 0; i < count; i++) {
					final PS_SubscriptionPurchase unverifiedSubscription = subscriptions.getByIndex(i);
					// Records belonging to other users are counted at once without a call, except
					// when the platform code is 0, where every record is sent. Example: three
					// stored records with one for the current user: two count immediately, and the
					// third counts when its server reply arrives, which then fires
					// onSubscriptionsVerified.
					if (unverifiedSubscription.user_id.equals(mCurrentUser) || mPlatform == 0) {
						API_Helper.verifyAmazonSubscription(unverifiedSubscription.product_id, unverifiedSubscription.user_id, unverifiedSubscription.google_token, mContext.getPackageName(), mContext, new API_Helper.VerifySubscriptionListener() {
							@Override
							public void onVerified(PS_SubscriptionPurchase verifiedSubscription, boolean refreshed) {
								try {
									if (!isDestroyed) {
										if (verifiedSubscription != null) {
											// A verified record is keyed by its publication guid;
											// a changed token replaces the stored row, and a null
											// result deletes the stored row.
											put(verifiedSubscription.publication_guid, verifiedSubscription);
											if (!verifiedSubscription.google_token.equals(unverifiedSubscription.google_token)) {
												mDataSource.deleteSubscription(unverifiedSubscription.id);
												mDataSource.createSubscription(verifiedSubscription);
											}
										} else mDataSource.deleteSubscription(unverifiedSubscription.id);
										// Counted only when not destroyed, so a destroyed manager
										// never reaches onFinished.
										semaphore.count();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
	
							}
						});
					} else semaphore.count();
				}
			} else {
				if (!isDestroyed) subscriptionsVerifiedListener.onSubscriptionsVerified();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected interface SemaphoreListener {
		void onFinished();
	}
	
	/**
	 * A plain countdown rather than java.util.concurrent's Semaphore: count() decrements without
	 * synchronisation and calls onFinished every time the count is at or below zero, so extra
	 * calls fire it again.
	 */
	protected class Semaphore {
		private int count;
		private SemaphoreListener listener;
		
		public Semaphore(int count, SemaphoreListener listener) {
			this.count = count;
			this.listener = listener;
			if (count <= 0) listener.onFinished();
		}
		
		public void count() {
			count--;
			if (count <= 0 && listener != null) listener.onFinished();
		}
	}
	
	/**
	 * Maps a Play purchase to a record for the current user: the payload becomes edition_guid, the
	 * token becomes google_token, and only the first product id is kept. A null purchase or an
	 * exception returns an empty or partly filled record, never null.
	 */
	protected PS_SubscriptionPurchase createSubPurchaseObject(Purchase p) {
		PS_SubscriptionPurchase purchaseRecord = new PS_SubscriptionPurchase();

		if(p!=null){
			try {
				purchaseRecord.user_id = mCurrentUser;
				purchaseRecord.edition_guid = p.getDeveloperPayload();
				purchaseRecord.google_token = p.getPurchaseToken();
				purchaseRecord.product_id = p.getSkus().get(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return purchaseRecord;
	}
}
