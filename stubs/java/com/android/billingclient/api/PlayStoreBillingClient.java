// Stand-in for the Google Play Store side of Play Billing. The billing library itself
// (com.android.billingclient:billing) is served and used; the Play Store app that it binds to is
// not on this host. This client answers as a store for a user who has paid for nothing: it
// connects, supports subscriptions, lists the products of its catalogue below, owns no purchases,
// and a purchase flow ends without a purchase (USER_CANCELED). It sits in the library's package
// only to build the library's own result types (ProductDetails, QueryProductDetailsResult).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayStoreBillingClient extends BillingClient {

    /** The store's catalogue: the app's subscriptions as the Play Console would list them. */
    private static final String CATALOGUE = "["
            + "{\"productId\":\"monthly_subscription_revision\",\"type\":\"subs\",\"title\":\"Monthly subscription (Peltato)\","
            + "\"name\":\"Monthly subscription\",\"description\":\"Full access, renewed monthly\",\"subscriptionOfferDetails\":"
            + "[{\"offerIdToken\":\"monthly-base\",\"basePlanId\":\"monthly\",\"offerTags\":[],\"pricingPhases\":[{\"priceAmountMicros\":9990000,"
            + "\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$9.99\",\"billingPeriod\":\"P1M\",\"recurrenceMode\":1}]}]},"
            + "{\"productId\":\"annual_subscription_revision\",\"type\":\"subs\",\"title\":\"Annual subscription (Peltato)\","
            + "\"name\":\"Annual subscription\",\"description\":\"Full access, renewed yearly\",\"subscriptionOfferDetails\":"
            + "[{\"offerIdToken\":\"annual-base\",\"basePlanId\":\"annual\",\"offerTags\":[],\"pricingPhases\":[{\"priceAmountMicros\":99990000,"
            + "\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$99.99\",\"billingPeriod\":\"P1Y\",\"recurrenceMode\":1}]}]}"
            + "]";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private PlayStoreBillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newClientBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * The params are ignored, and build() does not require this call, while the real builder
         * throws when pending purchases are not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new PlayStoreBillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private BillingResult readyOr(int code) {
        return result(isReady() ? code : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    @Override public void startConnection(BillingClientStateListener listener) {
        // State turns CONNECTED at once, with no CONNECTING step as in the real client, and setup
        // always reports OK.
        connectionState = ConnectionState.CONNECTED;
        handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override public void endConnection() { connectionState = ConnectionState.CLOSED; }

    @Override public boolean isReady() { return connectionState == ConnectionState.CONNECTED; }

    @Override public int getConnectionState() { return connectionState; }

    @Override public BillingResult isFeatureSupported(String feature) {
        // Only SUBSCRIPTIONS counts as supported here, while the real client asks the Play Store
        // and can report OK for other feature types too.
        return readyOr(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult result = readyOr(BillingResponseCode.OK);
        List<ProductDetails> found = new ArrayList<>();
        try {
            JSONArray catalogue = new JSONArray(CATALOGUE);
            // zza() lists the requested products, Product.zza() and zzb() their id and type (8.0.0's names)
            for (Object product : params.zza()) {
                QueryProductDetailsParams.Product wanted = (QueryProductDetailsParams.Product) product;
                for (int i = 0; i < catalogue.length(); i++) {
                    JSONObject listed = catalogue.getJSONObject(i);
                    // Products are matched against the fixed catalogue, not fetched from Google
                    // Play; one not listed is dropped and the unfetched list below stays empty,
                    // where the real library would list it there.
                    if (listed.getString("productId").equals(wanted.zza()) && listed.getString("type").equals(wanted.zzb())) {
                        found.add(new ProductDetails(listed.toString()));
                    }
                }
            }
        } catch (JSONException e) {
            result = result(BillingResponseCode.DEVELOPER_ERROR);
        }
        BillingResult answer = result;
        List<ProductDetails> list = result.getResponseCode() == BillingResponseCode.OK ? found : Collections.emptyList();
        handler.post(() -> listener.onProductDetailsResponse(answer, new QueryProductDetailsResult(list, Collections.emptyList())));
    }

    /** This user owns nothing. */
    @Override public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult result = readyOr(BillingResponseCode.OK);
        handler.post(() -> listener.onQueryPurchasesResponse(result, new ArrayList<>()));
    }

    /** The purchase sheet opens and is closed without paying. */
    @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = readyOr(BillingResponseCode.OK);
        if (result.getResponseCode() == BillingResponseCode.OK) {
            // No purchase screen is shown: when connected the call returns OK and then reports
            // USER_CANCELED with a null purchase list, which the real flow does only when the user
            // backs out.
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return result;
    }

    @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        handler.post(() -> listener.onAcknowledgePurchaseResponse(readyOr(BillingResponseCode.ITEM_NOT_OWNED)));
    }

    @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        handler.post(() -> listener.onConsumeResponse(readyOr(BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken()));
    }

    @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener listener) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener listener) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
        handler.post(() -> listener.onAlternativeBillingOnlyTokenResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null));
    }

    @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
        handler.post(() -> listener.onExternalOfferReportingDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null));
    }

    @Override public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        handler.post(() -> listener.onBillingConfigResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null));
    }

    @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
        handler.post(() -> listener.onAlternativeBillingOnlyAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED)));
    }

    @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
        handler.post(() -> listener.onExternalOfferAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED)));
    }
}
