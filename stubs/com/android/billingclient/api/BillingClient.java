// Stand-in for Google Play Billing's BillingClient (not served by any registry here): the store has sold nothing, so it answers unpaid.
// Like the real client, it answers on the main thread after the call has returned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one in-memory store that all clients share: tests stage it, the query and acknowledge
 * methods read or mark it, and launchBillingFlow moves a staged sale into it. Every listener is
 * answered through the main looper.
 */
public class BillingClient {
    // One store account shared by all clients: owned purchases (with their product type) and sales set up by tests.
    private static final Map<Purchase, String> OWNED = new LinkedHashMap<Purchase, String>();
    private static final Map<String, Purchase> SALES = new HashMap<String, Purchase>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // For tests only: setOwnedForTest makes the store report a purchase (of an in-app product) as already owned,
    // setSaleForTest lets the next billing flow for its product sell it, resetForTest forgets both.
    public static void setOwnedForTest(Purchase purchase) {
        synchronized (OWNED) {
            OWNED.put(purchase, ProductType.INAPP);
        }
    }

    public static void setSaleForTest(Purchase purchase) {
        synchronized (OWNED) {
            SALES.put(purchase.getProducts().get(0), purchase);
        }
    }

    public static void resetForTest() {
        synchronized (OWNED) {
            OWNED.clear();
            SALES.clear();
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * Setup always reports OK here, and onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases = new ArrayList<Purchase>();
        synchronized (OWNED) {
            for (Map.Entry<Purchase, String> e : OWNED.entrySet()) {
                if (e.getValue().equals(params.productType)) {
                    purchases.add(e.getKey());
                }
            }
        }
        post(new Runnable() {
            public void run() {
                responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
            }
        });
    }

    /**
     * Every requested id comes back carrying only its id and type, with no price or offers,
     * whereas Play returns only products it knows.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> details = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            details.add(new ProductDetails(p.productId, p.productType));
        }
        post(new Runnable() {
            public void run() {
                responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * No purchase screen is shown: the answer is decided at once, returned, and also posted to the
     * listener. With no staged sale and nothing owned, the answer is BILLING_UNAVAILABLE.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult res = null;
        List<Purchase> purchases = null;
        synchronized (OWNED) {
            for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
                if (isOwned(p.productDetails.getProductId())) {
                    res = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned.");
                    break;
                }
            }
            if (res == null) {
                for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
                    Purchase sale = SALES.remove(p.productDetails.getProductId());
                    if (sale != null) {
                        String type = p.productDetails.getProductType();
                        OWNED.put(sale, type != null ? type : ProductType.INAPP);
                        purchases = new ArrayList<Purchase>();
                        purchases.add(sale);
                        res = result(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        if (res == null) {
            res = result(BillingResponseCode.BILLING_UNAVAILABLE, "no payment can be taken");
        }
        final BillingResult answer = res;
        final List<Purchase> bought = purchases;
        if (listener != null) {
            post(new Runnable() {
                public void run() {
                    listener.onPurchasesUpdated(answer, bought);
                }
            });
        }
        return res;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        boolean found = false;
        synchronized (OWNED) {
            for (Purchase p : OWNED.keySet()) {
                if (p.getPurchaseToken() != null && p.getPurchaseToken().equals(params.getPurchaseToken())) {
                    p.acknowledged = true;
                    found = true;
                }
            }
        }
        final BillingResult answer = found
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
        post(new Runnable() {
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    private static boolean isOwned(String productId) {
        for (Purchase p : OWNED.keySet()) {
            if (p.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
