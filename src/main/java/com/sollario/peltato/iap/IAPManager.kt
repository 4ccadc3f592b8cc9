/*
 * Wraps a payments helper to set up store billing, list subscription products, start purchases and
 * check product and purchase state. init must run first: it creates paymentsHelper, and only once
 * billing reports ready does it create productsHelper from the billing manager. Methods called
 * before then find null helpers and return empty lists or false, report failure, or do nothing.
 * getProducts serves the cached product map when it already holds every requested id, and
 * otherwise goes through verifyInAppPurchases, which verifies products and then purchases.
 * Outcomes reach callers as Result values or listener callbacks.
 */
package com.sollario.peltato.iap

import android.app.Activity
import android.content.Context
import android.util.Log

import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.push.LocalAlerts
import com.sollario.peltato.utilities.PeltatoEnums
import com.sollario.peltato.utilities.Utils
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.subscriptionsdk.PS_Misc
import com.sollario.subscriptionsdk.PS_SubscriptionManager
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct
import com.sollario.subscriptionservice.subscription.component.Listeners
import com.sollario.subscriptionservice.subscription.component.helper.PaymentsHelper
import com.sollario.utilities.Listeners.CompleteFailedListener

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

import unnamed.ProductsHelper

class IAPManager() {

    companion object {
        private const val TAG = "IAPManager"
        // Timeout for IAP initialization - if billing doesn't become ready by this time,
        // initialization fails instead of waiting indefinitely.
        private const val IAP_INIT_TIMEOUT_MS = 15000L
        // Hardcoded list of IAPs to exclude
        val BLACKLISTED_IAPS = listOf("com.sollario.peltato.subscription.annually","annual_subscription_revision")
    }

    // Exception thrown when billing is not supported on the device
    class BillingNotSupportedException(message: String) : Exception(message)

    /**
     * Both helpers are assigned by init; productsHelper stays null until the paymentsReady
     * callback fires.
     */
    var paymentsHelper: PaymentsHelper? = null
    var productsHelper: ProductsHelper? = null

    /**
     * Compared with 1 in subscribe to pick the access-channel label.
     */
    private val platform = Utils.checkIfGoogle()

    fun getSubscriptionManager(): PS_SubscriptionManager? {
        return paymentsHelper?.mSubscriptionManager
    }

    fun getFullSubscriptionsList(): List<PS_SubscriptionProduct> {
        return getSubscriptionManager()?.subscriptionList ?: emptyList()
    }


    /**
     * Returns the subscriptions list with blacklisted IAPs filtered out
     * @return List of PS_SubscriptionProduct with blacklisted products excluded
     */
     fun getSubscriptionsList(): List<PS_SubscriptionProduct> {
        // Example: three products, one with id "annual_subscription_revision", yield a two-item
        // list.
        return getFullSubscriptionsList().filter { product ->
            product.product_id !in BLACKLISTED_IAPS
        }
    }



    /**
     * The listener callbacks and the catch below all complete one CompletableDeferred, and only
     * the first completion counts. The async block's value is its last expression: the awaited
     * Result, or the timeout failure.
     */
    fun init(context: Context): Deferred<Result<Boolean>> = CoroutineScope(Dispatchers.Main).async {
        val initResult = CompletableDeferred<Result<Boolean>>()

        try {
            paymentsHelper = PaymentsHelper(context)
            paymentsHelper?.initializePayments(context, object : Listeners.PaymentsListener {
                override fun paymentsReady() {
                    // Now that the billing client is ready, create ProductsHelper
                    val billingManager = paymentsHelper?.mSubscriptionManager?.getBillingManager()
                    productsHelper = ProductsHelper(billingManager)
                    initResult.complete(Result.success(true))
                }

                override fun paymentsFailed() {
                    initResult.complete(Result.failure(BillingNotSupportedException("Billing not supported")))
                }
            })
        } catch (e: Throwable) {
            initResult.complete(Result.failure(BillingNotSupportedException("Billing not supported")))
        }

        // Timeout so that a listener callback which never fires
        // cannot leave initialization waiting forever.
        try {
            // If neither callback fires within 15000 ms, the timeout branch returns a failure. A
            // callback arriving later completes a deferred nobody awaits, but paymentsReady still
            // assigns productsHelper.
            withTimeout(IAP_INIT_TIMEOUT_MS) {
                initResult.await()
            }
        } catch (e: TimeoutCancellationException) {
            Log.w(TAG, "IAP initialization timed out after ${IAP_INIT_TIMEOUT_MS}ms")
            Result.failure(BillingNotSupportedException("Billing initialization timed out"))
        }
    }


    fun subscribe(activity: Activity, sku: String, guid: String, onResult: (Result<Boolean>) -> Unit) {
        try {
            // The trailing elvis reports IllegalStateException when the safe call yields null, as
            // it does when no subscription manager exists.
            getSubscriptionManager()?.requestSubscriptionPurchase(activity, sku, guid, object : PS_Misc.PurchaseListener {
                override fun onPurchaseSuccess(receipt: PS_PurchaseReceipt) {
                    // Access is granted locally before the caller hears of success, so onResult
                    // sees the updated profile.
                    UserProfile.setUserAccessLevel(PeltatoEnums.UserAccessLevel.FULLACCESS)
                    // A platform value of 1 maps to "Kindle"; any other value maps to
                    // "GooglePlay".
                    val deviceOS = if (platform == 1) "Kindle" else "GooglePlay"
                    LocalAlerts.modifyUserAccessChannel(activity, deviceOS)
                    onResult(Result.success(true))
                }

                override fun onPurchaseFail() {
                    onResult(Result.failure(Exception("Subscription purchase failed")))
                }
            }) ?: onResult(Result.failure(IllegalStateException("SubscriptionManager is null")))
        } catch (e: Exception) {
            Log.e(TAG, "Subscription purchase failed: ")
            onResult(Result.failure(e))
        }
    }

    /**
     * True only when a manager exists, the app uses subscriptions and the stored email is null or
     * empty; any exception gives false.
     */
    fun isUserSubscribedThroughStore(context: Context): Boolean{
        var value = false
        try {
            val email = UserProfile.getUserData(context,"emailAddress")
            getSubscriptionManager()?.run{
                if(doesAppUseSubscription()){
                    val userSubscribedThrough = (email.isNullOrEmpty())
                    value = userSubscribedThrough
                }
            }
        }catch (ex: Exception){
            ex.printStackTrace()
        }

        return value
    }

    fun verifyInAppPurchases(productIds: List<String>? = null, listener: CompleteFailedListener?) {
        try {
            val ids = productIds ?: getSubscriptionsList().map { it.product_id }
            // The cast needs the list to be a java.util.ArrayList at runtime; any other type
            // throws into the catch, which calls failed.
            productsHelper?.verifyProducts(ids as java.util.ArrayList<String>, object : CompleteFailedListener {
                override fun complete() {
                    // Purchases are checked only after product verification succeeds, and the
                    // caller's listener gets the outcome of that second step.
                    productsHelper?.verifyPurchases(listener)
                }

                override fun failed() {
                    listener?.failed()
                }
            })
        } catch (e: Throwable){
            listener?.failed()
        }
    }


    fun getProducts(productIds: List<String>? = null, listener: IProductsListener?) {
        try {
            val ids = productIds ?: getSubscriptionsList().map { it.product_id }
            // Example: ids [a, b] with a map holding only a clears the flag and triggers
            // verification; a null map clears it for any non-empty ids.
            var weHaveNeededProduct = true

            //Check helper has all of the products needed
            ids.forEach{ id ->
                productsHelper?.mProductMap?.let {
                    if(!it.containsKey(id)){
                        weHaveNeededProduct = false
                        // return@forEach only skips to the next id; once cleared, the flag is
                        // never set back to true.
                        return@forEach
                    }
                }?:run {
                    weHaveNeededProduct = false
                }
            }


            if(!weHaveNeededProduct) {
                verifyInAppPurchases(ids, object : CompleteFailedListener {
                    override fun complete() {
                        if (listener != null) {
                            val mProductMap = productsHelper?.mProductMap
                            // Hands over every value in the map, which may include products beyond
                            // the requested ids.
                            listener.obtainedProducts(mProductMap?.values)
                        }
                    }

                    override fun failed() {
                        listener?.failed()
                    }
                })
            } else {
                val mProductMap = productsHelper?.mProductMap
                listener?.obtainedProducts(mProductMap?.values)
            }

        } catch (e: Throwable){
            // Wraps the throwable with this class's simple name so the listener gets a
            // ContentException.
            listener?.failed(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    interface IProductsListener {
        fun obtainedProducts(products: MutableCollection<out SKUHolder>?)
        /**
         * Verification failures call this with no argument, so the exception is null there.
         */
        fun failed(exception: ContentException? = null)
    }

}
