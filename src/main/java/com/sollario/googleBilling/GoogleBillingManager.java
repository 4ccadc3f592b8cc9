/*
 * Wraps the Play Billing client so the app can load owned purchases, cache product details, start
 * purchase flows and estimate when a subscription runs out. init builds and connects the client,
 * then checks readiness and subscription support, then runs updatePurchases: one-time products
 * first, then subscriptions. Each purchase goes through handlePurchase, which acknowledges it and
 * stores it in mPurchases by SKU and order id; queryPurchases first fetches missing product
 * details through queryProducts. isReady, isSubscriptionsSupported, mSkuDetails, mPurchases and
 * mUserId are shared by all these paths, and init must have finished before the query, consume and
 * purchase methods can succeed.
 */
package com.sollario.googlebilling;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PlayStoreBillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.sollario.googlebilling.models.ExpiryDateDataM;
import com.sollario.utilities.Listeners.CompleteFailedListener;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Develop Mode:
 *  isTestMode = false
 *  isDevelopMode = true
 * Publish Mode:
 *  isTestMode = false (default)
 *  isDevelopMode = false (default)
 * Test Mode:
 *  Subscription periods are shortened to a few minutes (e.g. one month becomes 5 minutes),
 *  so purchases expire and renew quickly
 *  isTestMode = true
 *  isDevelopMode = true
 */
public class GoogleBillingManager {
    private static final String TAG = "GoogleBillingManager";

    /** Whether the billing client is ready to do work, false until ready. */
    protected boolean isReady = false;
    /**
     * When true, both period parsers replace each subscription length with a few minutes: a year
     * becomes 30, three months 10, six months 15, and any other month count, week or day count
     * becomes 5.
     */
    protected boolean isTestMode = false;
    /**
     * Only switches extra logging on and off in this class; no billing decision reads it.
     */
    protected boolean isDevelopMode = false;
    /**
     * Set true in checkForBillingSupport when the client reports the subscriptions feature. While
     * it is false, updateSubscriptions and the two-step queryProducts skip subscription queries.
     */
    protected boolean isSubscriptionsSupported = false;

    /**
     * Built in init. Before that, isReady is false, so the query, consume and purchase methods
     * report failure; queryOldPurchases fails through its catch block instead.
     */
    protected BillingClient mBillingClient;
    /**
     * Shared by every acknowledge request from handlePurchase; it only logs the outcome.
     */
    protected AcknowledgePurchaseResponseListener mAcknowledgePurchaseListener;
    /**
     * Registered on the client in init, so every purchase flow result and purchase update arrives
     * here.
     */
    protected PurchasesUpdatedListener mPurchasesUpdatedListener;
    /**
     * Set by purchaseItem and read by the purchases-updated listener, so only the most recent
     * caller of purchaseItem hears about later updates.
     */
    protected PurchaseListeners.OnIabPurchaseFinishedListener mPurchaseListener;
    protected String mPurchaseExtras;
    /**
     * Account value sent with each purchase flow. It comes from the first purchase that carries an
     * account id or developer payload, or else from a random UUID made in purchaseItem, and
     * neither path replaces it once it is non-empty.
     */
    protected String mUserId;

    /**
     * Maps a product id to its product details. queryProducts fills it and nothing in this class
     * clears it. queryPurchases uses its keys to decide which purchases can be handled at once,
     * and getExpiryDate reads billing periods from it.
     */
    protected HashMap<String, ProductDetails> mSkuDetails = new HashMap<>();
    // <SKU, HashMap<OrderID, Purchase>>
    protected HashMap<String, HashMap<String, Purchase>> mPurchases = new HashMap<>();

    /**
     * Production setup: test mode and develop mode both off.
     */
    public void init(Context context, @Nullable CompleteFailedListener listener) {
        init(context, false, false, listener);
    }
    /**
     * Connection is asynchronous, so this returns before any callback runs. The listener hears
     * complete once the client is ready, whether or not the purchase check itself succeeds. It
     * hears failed when setup fails, when the client is not ready, or when building throws.
     */
    public void init(Context context, boolean isTestMode, boolean isDevelopMode, @Nullable CompleteFailedListener listener) {
        try {
            // The listeners are created before the client because the purchases-updated one must
            // be handed to the builder.
            mPurchasesUpdatedListener = getPurchasesUpdatedListener();
            mAcknowledgePurchaseListener = getAcknowledgePurchaseListener();
            this.isTestMode = isTestMode;
            this.isDevelopMode = isDevelopMode;
            // Pending purchases are enabled for one-time products only, so such a purchase may
            // first arrive in the PENDING state, which handlePurchase logs but does not store.
            mBillingClient = PlayStoreBillingClient.newClientBuilder(context)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
                    .setListener(mPurchasesUpdatedListener)
                    .build();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    try {
                        if (billingResult.getResponseCode() ==
                                BillingClient.BillingResponseCode.OK) {
                            // The billing client is ready.
                            checkForBillingSupport();
                            // isReady was just set by checkForBillingSupport; only a ready client
                            // goes on to query purchases.
                            if (isReady) {
                                Log.i(TAG, "[Init] Checking purchases...");
                                updatePurchases(new CompleteFailedListener() {
                                    @Override
                                    public void complete() {
                                        try {
                                            Log.i(TAG, "[Init] Purchase check complete");
                                            if (listener != null) {
                                                listener.complete();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void failed() {
                                        // A failed purchase check still reports complete, so
                                        // callers can go on using a client that is ready.
                                        try {
                                            if (listener != null) {
                                                listener.complete();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                if (listener != null) {
                                    listener.failed();
                                }
                            }
                        } else if (listener != null) {
                            listener.failed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.failed();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null) {
                listener.failed();
            }
        }
    }

    /**
     * The two steps are chained through callbacks, so the subscription query starts only after the
     * one-time query has answered. A failed one-time query still moves on to subscriptions. The
     * outer listener hears only the outcome of the subscription step.
     */
    public void updatePurchases(@Nullable CompleteFailedListener listener) {
        try {
            queryPurchases(BillingClient.ProductType.INAPP, new CompleteFailedListener() {
                @Override
                public void complete() {
                    try {
                        updateSubscriptions(listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed() {
                    try {
                        updateSubscriptions(listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.failed();
            }
        }
    }

    /**
     * When subscriptions are unsupported this step counts as complete, so callers of
     * updatePurchases still get a complete callback.
     */
    public void updateSubscriptions(@Nullable CompleteFailedListener listener) {
        try {
            if (isSubscriptionsSupported) {
                queryPurchases(BillingClient.ProductType.SUBS, listener);
            } else if (listener != null) {
                listener.complete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after a successful setup. It copies the client's readiness into isReady and turns
     * on isSubscriptionsSupported when the feature check answers OK. It never sets that flag back
     * to false.
     */
    private void checkForBillingSupport() {
        try {
            isReady = mBillingClient.isReady();
            if (isReady) {
                if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() ==
                        BillingClient.BillingResponseCode.OK) {
                    isSubscriptionsSupported = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected AcknowledgePurchaseResponseListener getAcknowledgePurchaseListener() {
        return new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                try {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.w(TAG, "Successfully acknowledged");
                    } else {
                        Log.e(TAG, "Failed to acknowledge");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * On OK, each purchase is handled (acknowledged and stored) before the caller's listener hears
     * of it, with one callback per purchase. On cancel or any other code, the listener gets the
     * result with a null purchase.
     */
    protected PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
                try {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                            purchaseList != null) {
                        for (Purchase purchase : purchaseList) {
                            handlePurchase(purchase);
                            if (mPurchaseListener != null) {
                                mPurchaseListener.onIabPurchaseFinished(billingResult, purchase);
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        if (mPurchaseListener != null) {
                            mPurchaseListener.onIabPurchaseFinished(billingResult, null);
                        }
                    } else {
                        // Handle any other error codes.
                        if (mPurchaseListener != null) {
                            mPurchaseListener.onIabPurchaseFinished(billingResult, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Consumes a purchase by its token so a one-time product can be bought again. The listener
     * gets the purchase with the client's result, or failed when the client is not ready, the
     * purchase is null or the call throws. Consuming leaves the purchase in mPurchases.
     */
    public void consumeAsync(Purchase purchase, PurchaseListeners.OnConsumeFinishedListener completeFailedListener) {
        try {
            if (isReady && purchase != null) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        try {
                            if (completeFailedListener != null) {
                                completeFailedListener.onConsumeFinished(purchase, billingResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                mBillingClient.consumeAsync(consumeParams, listener);
            } else if (completeFailedListener != null) {
                completeFailedListener.failed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (completeFailedListener != null) {
                completeFailedListener.failed();
            }
        }
    }

    /**
     * Only the first SKU of a purchase is used as its key here and in the query methods.
     */
    protected void handlePurchase(Purchase purchase) {
        try {
            // Only a purchase in the "purchased" state is acknowledged and stored.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // The acknowledgement runs asynchronously and its result is only logged, so the
                // purchase is stored below whether or not it succeeds.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, mAcknowledgePurchaseListener);
                } else if (isDevelopMode) {
                    Log.d(TAG, "Already acknowledged: " + purchase);
                }

                updateUserIdFromPurchase(purchase);

                // Grouping by order id means that handling the same purchase twice replaces its
                // entry instead of adding a second one.
                HashMap<String, Purchase> purchaseMap = getPurchases(purchase.getSkus().get(0));
                if (purchaseMap == null) {
                    purchaseMap = new HashMap<>();
                }
                purchaseMap.put(purchase.getOrderId(), purchase);
                // The map is put back even when it already existed, which is also how the entry
                // for a new SKU is created.
                mPurchases.put(purchase.getSkus().get(0), purchaseMap);
                if (isDevelopMode) {
                    // getExpiryDate here already sees the purchase that was just stored.
                    Log.w(TAG, "[" + purchase.getSkus().get(0) + "] Expires: " + getExpiryDate(purchase.getSkus().get(0)));
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                if (isDevelopMode) {
                    Log.w(TAG, "[" + purchase.getSkus().get(0) + "] Pending: " + purchase);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads owned purchases of one type and handles them, but only once their product details are
     * cached; purchases with an unknown SKU wait until the missing details for the same type are
     * fetched. The listener hears complete after handling, and also when there are no purchases.
     * It hears failed on a non-OK result or when the client is not ready.
     */
    public void queryPurchases(String productType, @Nullable CompleteFailedListener listener) {
        try {
            if (isReady) {
                mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(productType)
                                .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                try {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        if (purchases != null && purchases.size() > 0) {
                                            ArrayList<String> missingSkus = new ArrayList<>();
                                            final ArrayList<Purchase> unhandledPurchases = new ArrayList<>();
                                            for (Purchase purchase : purchases) {
                                                // The user id is picked up even from purchases that
                                                // are deferred below.
                                                updateUserIdFromPurchase(purchase);

                                                if (mSkuDetails.containsKey(purchase.getSkus().get(0))) {
                                                    handlePurchase(purchase);
                                                } else {
                                                    // A SKU owned by several purchases is added once per
                                                    // purchase, so the list can hold duplicates.
                                                    missingSkus.add(purchase.getSkus().get(0));
                                                    unhandledPurchases.add(purchase);
                                                }
                                            }
                                            missingSkus.trimToSize();
                                            unhandledPurchases.trimToSize();
                                            if (missingSkus.size() > 0) {
                                                if (isDevelopMode) {
                                                    Log.i(TAG, "Missing SKUs: " + missingSkus.size());
                                                }
                                                queryProducts(missingSkus, productType, new PurchaseListeners.QueryInventoryFinishedListener() {
                                                    @Override
                                                    public void onQueryInventoryFinished(int responseCode, Collection<ProductDetails> productList) {
                                                        try {
                                                            // Every deferred purchase is handled once any
                                                            // details come back, even if some SKUs are still
                                                            // missing from the cache. When no details come back,
                                                            // none are handled, but the listener still hears
                                                            // complete.
                                                            if (responseCode == BillingClient.BillingResponseCode.OK
                                                                    && productList != null && productList.size() > 0) {
                                                                for (Purchase purchase :  unhandledPurchases) {
                                                                    handlePurchase(purchase);
                                                                }
                                                            }

                                                            if (listener != null) {
                                                                listener.complete();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            if (listener != null) {
                                                                listener.failed();
                                                            }
                                                        }
                                                    }
                                                });
                                            } else if (listener != null) {
                                                listener.complete();
                                            }
                                        } else if (listener != null) {
                                            listener.complete();
                                        }
                                    } else if (listener != null) {
                                        listener.failed();
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }
                );
            } else if (listener != null) {
                listener.failed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.failed();
            }
        }
    }

    protected void updateUserIdFromPurchase(Purchase purchase) {
        try {
            if (TextUtils.isEmpty(mUserId)) {
                if (purchase.getAccountIdentifiers() != null && !TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
                    mUserId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                } else if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                    mUserId = purchase.getDeveloperPayload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the owned purchases of the given type and handles each one whose
     * product details are known or can be fetched.
     */
    public void queryOldPurchases(Context context, String productType, @Nullable CompleteFailedListener listener) {
        // This checks network connectivity instead of isReady. The listener hears complete as soon
        // as the loop has run, before any product-detail lookups started inside the loop have
        // answered.
        try {
            if (NetworkUtils.isConnected(context)) {
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
                mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && purchases != null) {
                                for (Purchase purchaseHistoryRecord : purchases) {
                                    if (isDevelopMode) {
                                        Log.i(TAG, "Old Purchase: " + purchaseHistoryRecord);
                                    }

                                    // A purchase whose details are cached is rebuilt from its
                                    // original JSON and signature and handled at once.
                                    if (getSkuDetails(purchaseHistoryRecord.getSkus().get(0)) != null) {
                                        Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                                        handlePurchase(purchase);
                                    } else {
                                        // Otherwise details are fetched for both product types,
                                        // and the purchase is handled only if its SKU is in the
                                        // cache afterwards. Each such purchase starts its own
                                        // lookup, so several purchases of one SKU each query it.
                                        queryProducts(
                                                new ArrayList<String>(Collections.singleton(purchaseHistoryRecord.getSkus().get(0))),
                                                new PurchaseListeners.QueryInventoryFinishedListener() {
                                                    @Override
                                                    public void onQueryInventoryFinished(int responseCode, Collection<ProductDetails> productList) {
                                                        try {
                                                            if (productList != null && productList.size() > 0) {
                                                                if (getSkuDetails(purchaseHistoryRecord.getSkus().get(0))!= null) {
                                                                    Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature());
                                                                    handlePurchase(purchase);
                                                                }

                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                    }

                                }
                                if (listener != null) {
                                    listener.complete();
                                }
                            } else if (listener != null) {
                                listener.failed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.failed();
                            }
                        }
                    }
                });
            } else if (listener != null) {
                listener.failed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.failed();
            }
        }
    }

    /**
     * Fetches the SKUs as one-time products, then as subscriptions if supported, and reports OK
     * with every cached detail, not just the requested ones; the result codes of both steps are
     * ignored. The collection passed on is the map's live values view, so it changes when later
     * queries add details.
     */
    public void queryProducts(final ArrayList<String> skuList, PurchaseListeners.QueryInventoryFinishedListener listener) {
        try {
            queryProducts(skuList, BillingClient.ProductType.INAPP, new PurchaseListeners.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(int responseCode, Collection<ProductDetails> productList) {
                    try {
                        if (subscriptionsSupported()) {
                            queryProducts(skuList, BillingClient.ProductType.SUBS, new PurchaseListeners.QueryInventoryFinishedListener() {
                                @Override
                                public void onQueryInventoryFinished(int responseCode, Collection<ProductDetails> productList) {
                                    try {
                                        if (listener != null) {
                                            listener.onQueryInventoryFinished(BillingClient.BillingResponseCode.OK, mSkuDetails.values());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (listener != null) {
                            listener.onQueryInventoryFinished(BillingClient.BillingResponseCode.OK, mSkuDetails.values());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onQueryInventoryFinished(BillingClient.BillingResponseCode.ERROR, null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches details for the listed SKUs of one product type and caches each one under its
     * product id. A null or empty list reports OK with a null collection, and a client that is not
     * ready reports ERROR; otherwise the client's code and the returned list are passed on.
     */
    public void queryProducts(@Nullable ArrayList<String> skuList, final String productType,
                              PurchaseListeners.QueryInventoryFinishedListener listener) {
        try {
            if (isReady) {
                if (skuList != null && skuList.size() > 0) {
                    QueryProductDetailsParams.Builder skuDetailsBuilder = QueryProductDetailsParams.newBuilder();
                    ArrayList<QueryProductDetailsParams.Product> productSkuList = new ArrayList<>();

                    // One builder serves all SKUs. Each build() takes the id and type set just
                    // before it, so every entry gets its own id.
                    QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();

                    for (String sku: skuList) {
                        productSkuList.add(builder
                                .setProductId(sku)
                                .setProductType(productType)
                                .build());
                    }

                    skuDetailsBuilder.setProductList(productSkuList);
                    mBillingClient.queryProductDetailsAsync(
                            skuDetailsBuilder.build(),
                            new ProductDetailsResponseListener() {
                                @Override
                                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult skuDetailsResult) {
                                    try {
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsResult != null) {
                                            // The whole returned list goes to the listener,
                                            // including products already in the cache.
                                            List<ProductDetails> skuDetailsList = skuDetailsResult.getProductDetailsList();
                                            int count = skuDetailsList.size();

                                            if (isDevelopMode) {
                                                Log.w(TAG, "[" + productType + "] Available Products: " + count);
                                            }
                                            if (count > 0) {
                                                for (ProductDetails product : skuDetailsList) {
                                                    if (isDevelopMode) {
                                                        Log.w(TAG, "[" + productType + "] Sku: " + product);
                                                    }
                                                    // Re-querying a product replaces its cached details.
                                                    mSkuDetails.put(product.getProductId(), product);
                                                }
                                            }

                                            if (listener != null) {
                                                listener.onQueryInventoryFinished(billingResult.getResponseCode(), skuDetailsList);
                                            }
                                        } else if (listener != null) {
                                            listener.onQueryInventoryFinished(billingResult.getResponseCode(), null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (listener != null) {
                                            // After a throw, the listener gets the client's own
                                            // code, which can be OK, together with a null list.
                                            listener.onQueryInventoryFinished(billingResult.getResponseCode(), null);
                                        }
                                    }
                                }
                            });
                } else if (listener != null) {
                    listener.onQueryInventoryFinished(BillingClient.BillingResponseCode.OK, null);
                }
            } else if (listener != null) {
                listener.onQueryInventoryFinished(BillingClient.BillingResponseCode.ERROR, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onQueryInventoryFinished(BillingClient.BillingResponseCode.ERROR, null);
            }
        }
    }

    /**
     * The listener is stored and later hears the final result through the purchases-updated
     * listener. It is called directly only when the flow cannot start, and then with a null
     * purchase.
     */
    public void purchaseItem(Activity activity, ProductDetails skuDetails, PurchaseListeners.OnIabPurchaseFinishedListener purchaseListener, String extraData) {
        try {
            if (isReady) {
                this.mPurchaseListener = purchaseListener;
                this.mPurchaseExtras = extraData;
                if (TextUtils.isEmpty(mUserId)) {
                    mUserId = UUID.randomUUID().toString();
                }

                BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails);

                // Only a subscription with at least one offer gets an offer token; one-time
                // products are launched without one.
                if (BillingClient.ProductType.SUBS.equalsIgnoreCase(skuDetails.getProductType())
                        && skuDetails.getSubscriptionOfferDetails() != null && !skuDetails.getSubscriptionOfferDetails().isEmpty()) {
                    // Use only the first offer details to start purchase flow with
                    builder.setOfferToken(skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
                }
                BillingFlowParams purchaseParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(builder.build()))
                                .setObfuscatedAccountId(mUserId)
                                .build();
                BillingResult result = mBillingClient.launchBillingFlow(activity, purchaseParams);
                // OK only means the flow was shown; its outcome comes through
                // mPurchasesUpdatedListener.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (purchaseListener != null) {
                        purchaseListener.onIabPurchaseFinished(result, null);
                    }
                }
            } else if (purchaseListener != null) {
                // A client that is not ready reports BILLING_UNAVAILABLE with a null purchase.
                purchaseListener.onIabPurchaseFinished(BillingResult.newBuilder().setResponseCode(
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                ).build(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (purchaseListener != null) {
                purchaseListener.onIabPurchaseFinished(BillingResult.newBuilder().setResponseCode(
                        BillingClient.BillingResponseCode.ERROR).build(), null);
            }
        }
    }
    public void promptUserToAcceptPriceChange(Activity activity, ProductDetails skuDetails) {
    }

    /**
     * Returns null for an empty or unknown SKU.
     */
    public ProductDetails getSkuDetails(String sku) {
        try {
            if (!TextUtils.isEmpty(sku) && mSkuDetails.containsKey(sku)) {
                return mSkuDetails.get(sku);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the stored order-id map itself, not a copy, or null when the SKU has no stored
     * purchases.
     */
    public HashMap<String, Purchase> getPurchases(String sku) {
        try {
            if (!TextUtils.isEmpty(sku)
                    && mPurchases.containsKey(sku)) {
                return mPurchases.get(sku);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * This is the live map held by this object, so changes made through it are seen by
     * handlePurchase and getExpiryDate.
     */
    public HashMap<String, HashMap<String, Purchase>> getPurchases() {
        return mPurchases;
    }
    public boolean subscriptionsSupported() {
        return isSubscriptionsSupported;
    }

    /**
     * Returns an estimated expiry in epoch milliseconds, or 0 when the product is unknown, is not
     * a subscription, has no stored purchases or has no readable period. The period comes from the
     * first pricing phase of the first offer. For each stored purchase, the purchase time plus one
     * period is computed; the latest result is kept and then rolled forward past now.
     */
    public long getExpiryDate(String productId) {
        try {
            ProductDetails product = getSkuDetails(productId);
            if (product != null) {
                if (BillingClient.ProductType.SUBS.equalsIgnoreCase(product.getProductType())) {
                    String period = null;
                    String trialPeriod = null;
                    List<ProductDetails.SubscriptionOfferDetails> details = product.getSubscriptionOfferDetails();
                    if (details != null && !product.getSubscriptionOfferDetails().isEmpty()) {
                        ProductDetails.SubscriptionOfferDetails details1 = product.getSubscriptionOfferDetails().get(0);
                        if (details1.getPricingPhases() != null && !details1.getPricingPhases().getPricingPhaseList().isEmpty()) {
                            ProductDetails.PricingPhase phase = details1.getPricingPhases().getPricingPhaseList().get(0);
                            period = phase.getBillingPeriod();
                            // Example: phases of P1W at 0 micros followed by a paid P1M give
                            // trialPeriod P1W and period P1M, so the renewal length is one month.
                            if (phase.getPriceAmountMicros() == 0
                                    && details1.getPricingPhases().getPricingPhaseList().size() > 1) {
                                // Free trial
                                trialPeriod = phase.getBillingPeriod();
                                period = details1.getPricingPhases().getPricingPhaseList().get(1).getBillingPeriod();
                            }
                        }
                    }
                    if (isDevelopMode) {
                        Log.w(TAG, "Subscription Period: " + period);
                    }
                    if (!TextUtils.isEmpty(trialPeriod) && isDevelopMode) {
                        Log.w(TAG, "Free Trial Period: " + trialPeriod);
                    }
                    HashMap<String, Purchase> purchases = getPurchases(productId);
                    if (purchases != null) {
                        Date date = null;
                        Calendar calendarExpiry = null;
                        ExpiryDateDataM dateData = null;

                        for (Map.Entry<String, Purchase> purchaseEntry : purchases.entrySet()) {
                            Purchase purchase = purchaseEntry.getValue();
                            date = new Date(purchase.getPurchaseTime());
                            // If period is still null, obtainExpiryDateData throws inside its own
                            // try and returns null, so no purchase sets calendarExpiry and 0 is
                            // returned.
                            dateData = obtainExpiryDateData(period);
                            if (dateData != null) {
                                Calendar newCalendar = Calendar.getInstance();
                                newCalendar.setTime(date);
                                newCalendar.add(dateData.dateField, dateData.dateInterval);
                                // Example: purchases on March 1 and April 20 with P1M give April 1
                                // and May 20, and May 20 is kept.
                                if (calendarExpiry == null || newCalendar.getTimeInMillis() > calendarExpiry.getTimeInMillis()) {
                                    calendarExpiry = newCalendar;
                                }
                            }
                        }

                        if (calendarExpiry != null) {
                            // dateData and date hold the values from the last purchase the loop
                            // visited. Every purchase uses the same period, so the interval is the
                            // same for all of them; date only feeds the log below.
                            long expiryDate = obtainValidExpiryDate(calendarExpiry, dateData);
                            if (isDevelopMode) {
                                Log.w(TAG, "[" + date + "] ExpiryDate: " + expiryDate);
                            }
                            return expiryDate;
                        }
                    } else {
                        Log.e(TAG, "No purchases for: " + productId);
                    }
                } else {
                    if (isDevelopMode) {
                        Log.d(TAG, "Sku [" + productId + "] is not a subscription");
                    }
                }
            } else {
                Log.e(TAG, "No SkuDetails for: " + productId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Steps the expiry forward by whole periods until it is after the current time, then by one
     * more period if it would fall within a day. Example: a purchase on January 10 at 12:00 with
     * P1M arrives as February 10 at 12:00; with now March 10 at 06:00, the loop moves it to March
     * 10 at 12:00, only six hours ahead, so April 10 at 12:00 is returned. Without dateData the
     * calendar is returned unchanged.
     */
    protected long obtainValidExpiryDate(Calendar calendar, ExpiryDateDataM dateData) {
        if (dateData != null) {
            try {
                long currentTime = System.currentTimeMillis();
                // The interval must be positive for this loop to end; the parser yields a negative
                // one only for periods that start with a minus sign.
                while (currentTime > calendar.getTimeInMillis()) {
                    calendar.add(dateData.dateField, dateData.dateInterval);
                }
                if (isDevelopMode) {
                    Log.w(TAG, "ModDate: " + calendar.getTime().toString());
                }
                if ((calendar.getTimeInMillis() - currentTime) < 86400000L) { // 1 day
                    calendar.add(dateData.dateField, dateData.dateInterval);
                    if (isDevelopMode) {
                        Log.w(TAG, "ModDate+1: " + calendar.getTime().toString());
                    }
                }
                return calendar.getTimeInMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Returns the date plus one parsed ISO 8601 duration, or null for a period that does not parse
     * or has no parts. Unlike obtainExpiryDateData, it adds every part present, so P1Y2M adds a
     * year and two months. In test mode, each part present adds its minute length instead.
     */
    protected Calendar addPeriodToDate(Date date, String period) {
        try {
            if (period.toUpperCase().startsWith("P")) {
                // The pattern matches an optional sign, then P, then optional year, month, week
                // and day counts in that order. Time parts such as PT5M do not match, so they end
                // as an invalid period.
                Pattern exp = Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?",
                        Pattern.CASE_INSENSITIVE);
                Matcher match = exp.matcher(period);
                if (match.matches()) {
                    // A leading minus negates every part, so -P1M subtracts one month.
                    int negate = "-".equals(match.group(1)) ? -1 : 1;
                    String years = match.group(2);
                    String months = match.group(3);
                    String weeks = match.group(4);
                    String days = match.group(5);
                    // A bare P matches with all groups null and falls through to the
                    // invalid-period log.
                    if (years != null || months != null || weeks != null || days != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        if (!TextUtils.isEmpty(years)) {
                            if (isTestMode) {
                                // Test for 30 minutes
                                calendar.add(Calendar.MINUTE, 30);
                            } else {
                                calendar.add(Calendar.YEAR, Integer.parseInt(years) * negate);
                            }
                        }
                        if (!TextUtils.isEmpty(months)) {
                            if (isTestMode) {
                                switch (Integer.parseInt(months)) {
                                    case 3:
                                        // 3 months: 10 minutes
                                        calendar.add(Calendar.MINUTE, 10);
                                        break;
                                    case 6:
                                        // half year: 15 minutes
                                        calendar.add(Calendar.MINUTE, 15);
                                        break;
                                    default:
                                        // 1 month: 5 minutes
                                        calendar.add(Calendar.MINUTE, 5);
                                        break;
                                }
                            } else {
                                calendar.add(Calendar.MONTH, Integer.parseInt(months)  * negate);
                            }
                        }
                        if (!TextUtils.isEmpty(weeks)) {
                            if (isTestMode) {
                                // Test for 5 minutes
                                calendar.add(Calendar.MINUTE, 5);
                            } else {
                                // Weeks are added as 168 hours each, so P2W adds 336 hours.
                                calendar.add(Calendar.HOUR, Integer.parseInt(weeks) * (24 * 7)  * negate);
                            }
                        }
                        if (!TextUtils.isEmpty(days)) {
                            if (isTestMode) {
                                // Test for 5 minutes
                                calendar.add(Calendar.MINUTE, 5);
                            } else {
                                calendar.add(Calendar.HOUR, Integer.parseInt(days) * 24 * negate);
                            }
                        }
                        return calendar;
                    }
                }
            }
            Log.w(TAG, "Invalid period: [" + period + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a period into a single Calendar field and step size, used to add one period at a time.
     * Each part present overwrites the previous one, so only the last part counts: P1Y2M gives
     * MONTH and 2. Returns null for an unparsable or empty period, and for a null period through
     * the NullPointerException caught below.
     */
    protected ExpiryDateDataM obtainExpiryDateData(String period) {
        try {
            if (period.toUpperCase().startsWith("P")) {
                Pattern exp = Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?",
                        Pattern.CASE_INSENSITIVE);
                Matcher match = exp.matcher(period);
                if (match.matches()) {
                    int negate = "-".equals(match.group(1)) ? -1 : 1;
                    String years = match.group(2);
                    String months = match.group(3);
                    String weeks = match.group(4);
                    String days = match.group(5);
                    if (years != null || months != null || weeks != null || days != null) {
                        ExpiryDateDataM dateData = new ExpiryDateDataM();
                        if (!TextUtils.isEmpty(years)) {
                            if (isTestMode) {
                                // Test for 30 minutes
                                dateData.dateField = Calendar.MINUTE;
                                dateData.dateInterval = 30;
                            } else {
                                dateData.dateField = Calendar.YEAR;
                                // Example: P1Y gives YEAR with an interval of 1, and -P1Y gives
                                // -1.
                                dateData.dateInterval = Integer.parseInt(years) * negate;
                            }
                        }
                        if (!TextUtils.isEmpty(months)) {
                            if (isTestMode) {
                                switch (Integer.parseInt(months)) {
                                    case 3:
                                        // 3 months: 10 minutes
                                        dateData.dateField = Calendar.MINUTE;
                                        dateData.dateInterval = 10;
                                        break;
                                    case 6:
                                        // half year: 15 minutes
                                        dateData.dateField = Calendar.MINUTE;
                                        dateData.dateInterval = 15;
                                        break;
                                    default:
                                        // 1 month: 5 minutes
                                        dateData.dateField = Calendar.MINUTE;
                                        dateData.dateInterval = 5;
                                        break;
                                }
                            } else {
                                dateData.dateField = Calendar.MONTH;
                                // Example: P3M outside test mode gives MONTH with an interval of
                                // 3; in test mode it gives MINUTE with 10.
                                dateData.dateInterval = Integer.parseInt(months)  * negate;
                            }
                        }
                        if (!TextUtils.isEmpty(weeks)) {
                            if (isTestMode) {
                                // Test for 5 minutes
                                dateData.dateField = Calendar.MINUTE;
                                dateData.dateInterval = 5;
                            } else {
                                dateData.dateField = Calendar.HOUR;
                                // Example: P1W gives HOUR with an interval of 168.
                                dateData.dateInterval = Integer.parseInt(weeks) * (24 * 7)  * negate;
                            }
                        }
                        if (!TextUtils.isEmpty(days)) {
                            if (isTestMode) {
                                // Test for 5 minutes
                                dateData.dateField = Calendar.MINUTE;
                                dateData.dateInterval = 5;
                            } else {
                                dateData.dateField = Calendar.HOUR;
                                // Example: P3D gives HOUR with an interval of 72, and since days
                                // are parsed last, this wins over any earlier part.
                                dateData.dateInterval = Integer.parseInt(days) * 24 * negate;
                            }
                        }
                        return dateData;
                    }
                }
            }
            Log.w(TAG, "Invalid period: [" + period + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
