package io.wondrous.sns.economy;

import io.wondrous.sns.data.model.Product;

/**
 * Implemented by the host of a recharge menu (an activity or parent fragment), which the menu
 * finds as its callback: it decides which products are shown and hears when a purchase ends.
 */
public interface PurchaseFlowListener {

    boolean shouldShowProduct(Product product);

    void onPurchaseComplete(boolean success);

    default void onOfferVisibilityChanged(boolean visible) {
    }
}
