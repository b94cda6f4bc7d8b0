// Stand-in for Google Play Billing's Purchase (not served by any registry here): one product, token, state and acknowledgement.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Holds a single product id, which getProducts wraps in a one-item list; the billing client sets
 * acknowledged in place.
 */
public final class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;

    public Purchase(String productId, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
