package com.sollario.subscriptionsdk.models;

/**
 * What a completed store purchase hands back: the product, the guid it was bought for, and the
 * store's order id and token.
 */
public class PS_PurchaseReceipt {
    public String product_id;
    public String guid;
    public String order_id;
    public String purchase_token;
}
