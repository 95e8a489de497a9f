package com.app.stubs.billing;

/**
 * A plain stand-in for the store's billing service, which is not rebuilt here. It answers unpaid:
 * every purchase is reported as not completed, so nothing is charged or recorded. Only test code
 * calls setPaid(true), to play a completed purchase.
 */
public class StoreBilling {

    /**
     * Receives the outcome of one purchase: whether it completed, and the store's order id then.
     */
    public interface PurchaseListener {
        void onPurchaseResult(boolean completed, String orderId);
    }

    private static boolean paid = false;
    private static int orders = 0;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void purchase(String productId, PurchaseListener listener) {
        if (paid) {
            orders++;
            listener.onPurchaseResult(true, "ORDER-" + productId + "-" + System.currentTimeMillis() + "-" + orders);
        } else {
            listener.onPurchaseResult(false, "");
        }
    }
}
