/*
 * Looks up product details for a list of order numbers, either from Amazon or from Google billing,
 * and stores each matching product in mProductMap under its sku. Lists of 20 or more ids are split
 * into batches of up to 20 and kept in mProcessStack. Each query callback pops the next batch and
 * queries again, so the batches run one after another, and the listener's complete() fires after
 * the last one. mCurrentProcessList is the batch in flight, and removeBrokenSkus trims it.
 * verifyPurchases hands the subscription refresh to the Google helper and reports failed() for any
 * other manager.
 */
package unnamed

import com.android.billingclient.api.BillingClient
import com.sollario.peltato.iap.SKUHolder
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.subscriptionsdk.PS_BillingManager
import com.sollario.subscriptionsdk.amazon.PS_AmazonBillingManager
import com.sollario.subscriptionsdk.google.PS_GoogleBillingManager
import com.sollario.utilities.Listeners
import java.util.Stack

/***
 * Helps verify products and subscriptions
 */
open class ProductsHelper(protected open val mBillingManager: PS_BillingManager?) {

    /**
     * Keys are the sku strings as the billing service returns them. The match against the
     * requested ids ignores case, and a later product with the same sku replaces the earlier
     * entry.
     */
    open var mProductMap: HashMap<String, SKUHolder> = HashMap()

    protected open var mProductsListener: Listeners.CompleteFailedListener? = null

    /**
     * Batches still waiting to be queried. It is only rebuilt for lists of 20 or more ids.
     */
    protected open var mProcessStack: Stack<ArrayList<String>>? = null
    /**
     * Points at the caller's batch list itself, not at a copy, so removeBrokenSkus changes that
     * list.
     */
    protected open var mCurrentProcessList: ArrayList<String>? = null

    /***
     * Verify products
     */
    fun verifyProducts(orderNumbers: ArrayList<String>, productsDone: Listeners.CompleteFailedListener?) {
        try {

            // Kept in a field because complete() is called from the callback of the last batch. A
            // second call before that point replaces the listener.
            mProductsListener = productsDone

            //Process the skus in batches of 20
            if(orderNumbers.size > 19) {

                // Ids are popped in reverse order into batches of 20. With 45 ids the stack holds
                // 20, 20 and 5, and the batch of 5, pushed last, is queried first. With exactly 40
                // ids the final batch pushed is empty, and that empty batch is queried first.
                mProcessStack = Stack()

                var orderBatch = ArrayList<String>()
                val orderStack = Stack<String>()
                orderStack.addAll(orderNumbers)

                while (!orderStack.isEmpty()) {

                    orderBatch.add(orderStack.pop())

                    if (orderBatch.size > 19) {
                        orderBatch.trimToSize()
                        mProcessStack?.add(orderBatch)
                        orderBatch = ArrayList<String>()
                    }
                }

                orderBatch.trimToSize()
                mProcessStack?.add(orderBatch)

                verifyProducts(mProcessStack?.pop())

            } else {
               // Fewer than 20 ids are queried as a single batch.
               verifyProducts(orderNumbers)
            }

        } catch (e : Throwable) {
            // Only reported; the listener is not told.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,javaClass.simpleName,e))
        }
    }

    /**
     * Maps product or subscription to product map for later use
     * @param productUnlock Product unlock data object
     */
    protected open fun addToProductMap(productUnlock: SKUHolder) {
        try {

            val sku = productUnlock.sku
            // Holders without a sku are skipped.
            if(sku != null) {
                mProductMap[sku] = productUnlock
            }

        } catch (e : Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,javaClass.simpleName,e))
        }
    }

    /**
     * Verify a batch of products
     * @param orderNumbers Order numbers to check
     */
    protected open fun verifyProducts(orderNumbers: ArrayList<String>?) {
        try {

            mCurrentProcessList = orderNumbers

            val currentProcessList = mCurrentProcessList
            // A null batch starts no query, so the listener is never called for it.
            if (currentProcessList != null) {

                if(mBillingManager is PS_AmazonBillingManager) {

                    (mBillingManager as PS_AmazonBillingManager).getSkuProductList(orderNumbers) { products ->
                        try {
                            // Matching runs against a copy of the batch, so changes to
                            // mCurrentProcessList during the callback do not affect it.
                            val skuCheckList = ArrayList<String>(currentProcessList)
                            for(product in products.values) {

                                var foundProduct = false

                                // The comparison ignores case and does not stop at the first hit.
                                for (id in skuCheckList) {
                                    if (product.sku.equals(id, true)) {
                                        foundProduct = true
                                    }
                                }

                                if(foundProduct) {
                                    //Create Product Unlock object
                                    val productUnlock = SKUHolder(product)

                                    //Add to product map for later use
                                    addToProductMap(productUnlock)
                                }
                            }

                            // The next batch is requested from inside this callback. complete()
                            // fires only once no batches remain.
                            if(mProcessStack != null && !mProcessStack!!.isEmpty()) {
                                verifyProducts(mProcessStack?.pop())
                            } else {
                                if (mProductsListener != null) {
                                    mProductsListener?.complete()
                                }
                            }
                        } catch (e : Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,javaClass.simpleName,e))
                        }
                    }

                } else {

                    //Query for related SKU Details (products)
                    (mBillingManager as PS_GoogleBillingManager).getGooglePurchaseHelper().queryProducts(orderNumbers) { responseCode, productList ->

                        try {

                            // Any response code other than OK skips matching, but the chain still
                            // moves on to the next batch and never calls failed(). A manager that
                            // is not the Amazon type is cast to the Google type above, and if that
                            // cast fails, the outer catch handles it.
                            if(responseCode == BillingClient.BillingResponseCode.OK) {

                                if(orderNumbers != null && productList.size != orderNumbers!!.size) {
                                }

                                if(!productList.isEmpty()) {
                                    val skuCheckList = ArrayList<String>(currentProcessList)
                                    for(productDetails in productList) {

                                        var foundProduct = false

                                        for (id in skuCheckList) {
                                            if (productDetails.productId.equals(id, true)) {
                                                foundProduct = true
                                            }
                                        }

                                        if(foundProduct) {
                                            //Create Product Unlock object
                                            val productUnlock = SKUHolder(productDetails)

                                            //Add to product map for later use
                                            addToProductMap(productUnlock)
                                        }
                                    }
                                }
                            }

                            if(mProcessStack != null && !mProcessStack!!.isEmpty()) {
                                verifyProducts(mProcessStack?.pop())
                            } else {
                                if (mProductsListener != null) {
                                    mProductsListener?.complete()
                                }
                            }
                        } catch (e : Throwable) {
                            // Errors inside the callback are reported but end the chain, so
                            // complete() is never called.
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,javaClass.simpleName,e))
                        }
                    }

                }
            }

        } catch (e : Throwable) {

            // Also called when the cast or the query setup throws. complete() is still called
            // here, so the caller is not left waiting, even though no products were added.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,javaClass.simpleName,e))

            if(mProductsListener != null) {
                mProductsListener?.complete()
            }

        }
    }

    /**
     * Removes broken SKUs from the current batch and from the product map
     * @param brokenSkus Missing SKUs
     */
    protected open fun removeBrokenSkus(brokenSkus: ArrayList<String>) {
        try {

            val currentProcessList = mCurrentProcessList
            if (currentProcessList != null) {

                // Matching ignores case. For example, with a batch of ["A","b"] and broken ["B"],
                // "b" is removed from the batch.
                if (currentProcessList.size > 0) {
                    val skusToRemove = ArrayList<String>()
                    for (missingSku in brokenSkus) {
                        for (sku in currentProcessList) {
                            if (sku.equals(missingSku, true)) {
                                skusToRemove.add(sku)
                            }
                        }
                    }

                    mCurrentProcessList?.removeAll(skusToRemove.toSet())
                }

                for(missingSku in brokenSkus) {
                    // Map removal uses the exact key, so in the same example only an entry stored
                    // as "B" is removed, not one stored as "b".
                    mProductMap.remove(missingSku)
                }

            }

        } catch (e : Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,javaClass.simpleName,e))
        }
    }

    /***
     * Verify subscriptions (NOTE) Only Google currently supported
     * @param listener Listener
     */
    fun verifyPurchases(listener: Listeners.CompleteFailedListener?) {

        try {

            // Amazon is rejected on purpose, and the throw lands in the catch below, which reports
            // failed().
            if(mBillingManager is PS_AmazonBillingManager) {

                throw Exception("Checking existing Amazon purchases is not supported")

            } else {

                (mBillingManager as PS_GoogleBillingManager).getGooglePurchaseHelper().updateSubscriptions(listener)
            }
        } catch (e : Throwable) {
            // A null or other non-Google manager fails the cast and also ends up here.
            e.printStackTrace()
            if(listener != null) {
                listener.failed()
            }
        }
    }
}
