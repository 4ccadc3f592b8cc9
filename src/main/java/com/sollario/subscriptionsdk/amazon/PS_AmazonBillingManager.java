/*
 * Billing through the Amazon Appstore, driven by the store's asynchronous PurchasingListener
 * callbacks. The constructor registers this object with the store and asks for user data. The user
 * data answer sets mCurrentUser and reports billing ready. A purchase request records the guid in
 * mPurchaseGuid and starts the store purchase. The purchase answer saves a PS_SubscriptionPurchase
 * in the shared data source and reports a receipt. obtainProducts rebuilds the owned products from
 * those saved rows for the current user.
 */
package com.sollario.subscriptionsdk.amazon;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.sollario.googlebilling.GoogleBillingManager;
import com.sollario.subscriptionsdk.PS_BillingManager;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;
import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;
import com.sollario.subscriptionsdk.sql.PS_SubsDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

/**
 * Billing through the Amazon Appstore: the user comes from the store's user data, purchases are
 * stored in the subscription database for later verification.
 */
public class PS_AmazonBillingManager extends PS_BillingManager implements PurchasingListener {

    /**
     * Gets product data keyed by SKU, or an empty map when the request fails.
     */
    public interface ProductsListener {
        void onProducts(Map<String, Product> products);
    }

    private final PS_SubsDataSource mDataSource;
    private final PS_Misc.PurchaseListener mPurchaseListener;
    /**
     * Only one products listener is kept, so a newer getSkuProductList call replaces the earlier
     * listener.
     */
    private ProductsListener mProductsListener;
    /**
     * Written by both purchase request methods and read in onPurchaseResponse, which links the
     * store's answer to a guid.
     */
    private String mPurchaseGuid;

    public PS_AmazonBillingManager(Context context, PS_Misc.BillingReadyListener billingReadyListener,
                                   PS_SubsDataSource dataSource, PS_Misc.PurchaseListener purchaseListener) {
        // No restore listener is set until restoreTransactions provides one.
        super(context, billingReadyListener, null);
        mDataSource = dataSource;
        mPurchaseListener = purchaseListener;
        // The store sends its answers to the registered listener, so registration comes before the
        // user data request. Readiness is reported later, in onUserDataResponse.
        PurchasingService.registerListener(context, this);
        PurchasingService.getUserData();
    }

    public void getSkuProductList(ArrayList<String> skus, ProductsListener listener) {
        mProductsListener = listener;
        // The HashSet drops duplicate SKUs. The result arrives in onProductDataResponse.
        PurchasingService.getProductData(new HashSet<>(skus));
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
            mCurrentUser = response.getUserData().getUserId();
            // The ready listener gets the Amazon user id as its argument. The onProductsReady hook
            // runs only after the user id is known.
            if (mBillingReadyListener != null) mBillingReadyListener.onBillingReady(mCurrentUser);
            onProductsReady();
        } else if (mBillingReadyListener != null) {
            mBillingReadyListener.onBillingNotSupported(1);
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        if (mProductsListener != null) {
            // A failed request yields an empty map instead of the response's product data.
            mProductsListener.onProducts(response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL
                    ? response.getProductData() : Collections.emptyMap());
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            Receipt receipt = response.getReceipt();
            PS_SubscriptionPurchase purchase = new PS_SubscriptionPurchase();
            // The user id comes from the purchase response, and obtainProducts later matches this
            // stored value against mCurrentUser.
            purchase.user_id = response.getUserData().getUserId();
            purchase.product_id = receipt.getSku();
            purchase.publication_guid = mPurchaseGuid;
            // The Amazon receipt id is stored in google_token. The receipt sent to the buyer uses
            // it as both order id and purchase token.
            purchase.google_token = receipt.getReceiptId();
            mDataSource.createSubscription(purchase);
            PS_PurchaseReceipt purchaseReceipt = new PS_PurchaseReceipt();
            purchaseReceipt.product_id = receipt.getSku();
            purchaseReceipt.guid = mPurchaseGuid;
            purchaseReceipt.order_id = receipt.getReceiptId();
            purchaseReceipt.purchase_token = receipt.getReceiptId();
            if (mPurchaseListener != null) mPurchaseListener.onPurchaseSuccess(purchaseReceipt);
        } else if (mPurchaseListener != null) {
            mPurchaseListener.onPurchaseFail();
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // The response content is not read; a purchase updates answer only notifies the restore
        // listener.
        onTransactionsRestored();
    }

    @Override
    public ArrayList<PS_SubscriptionProduct> obtainProducts() {
        ArrayList<PS_SubscriptionProduct> products = new ArrayList<>();
        // Example: with two stored rows, one for the current user and one for another user, the
        // result holds one product. With no match the result is null, not an empty list.
        for (PS_SubscriptionPurchase purchase : mDataSource.getSubscriptions().values()) {
            // Rows with no user id are skipped. Before user data arrives mCurrentUser is null, so
            // no row matches.
            if (purchase.user_id != null && purchase.user_id.equals(mCurrentUser)) {
                PS_SubscriptionProduct product = new PS_SubscriptionProduct();
                product.product_id = purchase.product_id;
                product.Guid = purchase.publication_guid;
                products.add(product);
            }
        }
        return products.isEmpty() ? null : products;
    }

    @Override
    public void onTransactionsRestored() {
        if (mTransactionRestoreListener != null) mTransactionRestoreListener.onTransactionsRestored();
    }

    @Override
    public void restoreTransactions(PS_Misc.TransactionRestoreListener transactionRestoreListener) {
        mTransactionRestoreListener = transactionRestoreListener;
        // Passing true asks the store for the whole purchase history, not just changes since the
        // last request.
        PurchasingService.getPurchaseUpdates(true);
    }

    @Override
    public void requestSubscriptionPurchase(Activity context, String product_id, String user_id) {
        // The value passed as user_id becomes the purchase guid; PS_SubscriptionManager passes its
        // purchase guid here.
        mPurchaseGuid = user_id;
        PurchasingService.purchase(product_id);
    }

    @Override
    public void requestEditionPurchase(Activity context, String product_id, String edition_guid) {
        mPurchaseGuid = edition_guid;
        PurchasingService.purchase(product_id);
    }

    @Override
    public GoogleBillingManager getGooglePurchaseHelper() {
        // Amazon has no Play Billing helper, so initialize hands PS_IAPSubManager null.
        return null;
    }
}
