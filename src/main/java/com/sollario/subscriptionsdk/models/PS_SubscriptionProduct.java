package com.sollario.subscriptionsdk.models;

/**
 * A product the app sells: the store's product id, the publication guid it unlocks and the price
 * shown when the store gives none.
 */
public class PS_SubscriptionProduct {
    public String product_id;
    public String Guid;
    public String display_price;
    public boolean monthly;
    public boolean annually;
}
