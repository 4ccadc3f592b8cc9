/*
 * Normalizes product listings from three billing sources (legacy SkuDetails, ProductDetails and
 * Amazon Product) into one mutable holder of nullable strings, with one secondary constructor per
 * source. The companion helpers derive the two price strings for the ProductDetails constructor
 * and fall back to empty strings instead of null.
 */
package com.sollario.peltato.iap

import com.amazon.device.iap.model.Product
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails

class SKUHolder {

    var type: String? = null
    var sku: String? = null
    var title: String? = null
    var description: String? = null
    var price: String? = null
    var introductoryPrice: String? = null

    constructor(details: SkuDetails) {
        this.type = details.type
        this.sku = details.sku
        this.title = details.title
        this.description = details.description
        this.price = details.price
        this.introductoryPrice = details.introductoryPrice
    }

    constructor(details: ProductDetails) {
        this.type = details.productType
        this.sku = details.productId
        this.title = details.title
        this.description = details.description
        this.price = priceFromProductDetails(details)
        this.introductoryPrice = introductoryPriceFromProductDetails(details)
    }

    constructor(product: Product) {
        this.type = product.productType.name
        this.sku = product.sku
        this.title = product.title
        this.description = product.description
        this.price = product.price
        this.introductoryPrice = product.price
    }

    companion object {

        /**
         * Yields the one-time offer's formatted price only when at least one subscription offer
         * exists. Every other product gets an empty string.
         */
        fun introductoryPriceFromProductDetails(productDetails: ProductDetails): String {
            return if (productDetails.subscriptionOfferDetails?.isNotEmpty() == true) {
                productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
            } else ""
        }

        /**
         * Prefers the first pricing phase of the first subscription offer. A product with no
         * subscription offers, or whose first offer has no phases, falls back to the one-time
         * offer's formatted price, and to an empty string when that is absent too.
         */
        fun priceFromProductDetails(productDetails: ProductDetails): String {
            if (productDetails.subscriptionOfferDetails?.isNotEmpty() == true) {
                val offerDetails: ProductDetails.SubscriptionOfferDetails? =
                    productDetails.subscriptionOfferDetails?.get(0)
                if (offerDetails != null && offerDetails.pricingPhases?.pricingPhaseList?.isNotEmpty() == true) {
                    val pricingPhase: ProductDetails.PricingPhase? =
                        offerDetails.pricingPhases?.pricingPhaseList?.get(0)
                    return pricingPhase?.formattedPrice ?: ""
                }
            }
            return productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
        }
    }
}
