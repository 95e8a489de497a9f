package com.app.stubs.billing;

/**
 * A plain stand-in for the store's billing service, which is not rebuilt here. It answers unpaid:
 * every purchase is reported as not completed, so nothing is charged or recorded.
 */
public class StoreBilling {

    /**
     * Receives the outcome of one purchase: whether it completed, and the store's order id then.
     */
    public interface PurchaseListener {
        void onPurchaseResult(boolean completed, String orderId);
    }

    public void purchase(String productId, PurchaseListener listener) {
        listener.onPurchaseResult(false, "");
    }
}
