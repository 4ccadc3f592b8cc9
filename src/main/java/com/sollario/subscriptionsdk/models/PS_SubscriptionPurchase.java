package com.sollario.subscriptionsdk.models;

/**
 * A subscription the user holds, as stored and verified: its row id, owner, product, the
 * publication or edition it unlocks and the store's token.
 */
public class PS_SubscriptionPurchase {
    public long id;
    public String user_id;
    public String product_id;
    public String publication_guid;
    public String edition_guid;
    public String google_token;
}
