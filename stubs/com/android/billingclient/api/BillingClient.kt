// Stand-in for Google Play Billing Library 4 (com.android.billingclient:billing is not served by
// the registries reached here). Only the members the payments code calls. The client talks to
// PlayStoreStandIn, a plain in-process store: it knows the products published to it, owns no
// purchases unless a test's own call records one, and can take no payment, so every purchase flow
// it launches ends with USER_CANCELED (nothing bought).
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

abstract class BillingClient {

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    abstract fun isReady(): Boolean
    abstract fun startConnection(listener: BillingClientStateListener)
    abstract fun endConnection()
    abstract fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener)
    abstract fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener)
    abstract fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult
    abstract fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener)
    abstract fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener)

    /**
     * The context is kept but never used; the library binds to the Play Store billing service
     * through it.
     */
    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        private var pending = false
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = apply { pending = true }
        fun build(): BillingClient {
            val l = requireNotNull(listener) { "Please provide a valid listener for purchases updates." }
            require(pending) { "Support for pending purchases must be enabled." }
            return StandInBillingClient(l)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)
    }
}

private class StandInBillingClient(private val updates: PurchasesUpdatedListener) : BillingClient() {
    private val main = Handler(Looper.getMainLooper())
    @Volatile private var connected = false

    private fun result(code: Int, message: String = "") =
        BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()

    private fun notConnected() = result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected")

    override fun isReady() = connected

    /**
     * The connected flag depends only on PlayStoreStandIn.available and is set before the callback
     * runs; this stub never calls onBillingServiceDisconnected, unlike the library, which calls it
     * when the service connection drops.
     */
    override fun startConnection(listener: BillingClientStateListener) {
        connected = PlayStoreStandIn.available
        main.post {
            if (connected) listener.onBillingSetupFinished(result(BillingResponseCode.OK))
            else listener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device."))
        }
    }

    override fun endConnection() {
        connected = false
    }

    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        if (!connected) { main.post { listener.onSkuDetailsResponse(notConnected(), null) }; return }
        val found = PlayStoreStandIn.products(params.skuType, params.skusList)
        main.post { listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found) }
    }

    /**
     * Subscription queries always come back empty here, and an in-app query returns every recorded
     * purchase whatever its SKU.
     */
    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        if (!connected) { main.post { listener.onQueryPurchasesResponse(notConnected(), emptyList()) }; return }
        val owned = PlayStoreStandIn.purchases(skuType)
        main.post { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned) }
    }

    /**
     * The activity is ignored and no purchase screen opens, unlike the library; an unpublished SKU
     * gives ITEM_UNAVAILABLE and an owned one gives ITEM_ALREADY_OWNED before flowsLaunched is
     * counted.
     */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!connected) return notConnected()
        val sku = params.skuDetails.sku
        if (PlayStoreStandIn.products(params.skuDetails.type, listOf(sku)).isEmpty()) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase")
        }
        if (PlayStoreStandIn.purchases(params.skuDetails.type).any { sku in it.skus }) {
            return result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned")
        }
        PlayStoreStandIn.flowsLaunched.incrementAndGet()
        // The stand-in store takes no payment: the flow closes without a purchase.
        main.post { updates.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null) }
        return result(BillingResponseCode.OK)
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val code = if (!connected) BillingResponseCode.SERVICE_DISCONNECTED
        else if (PlayStoreStandIn.acknowledge(params.purchaseToken)) BillingResponseCode.OK
        else BillingResponseCode.ITEM_NOT_OWNED
        main.post { listener.onAcknowledgePurchaseResponse(result(code)) }
    }

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val code = if (!connected) BillingResponseCode.SERVICE_DISCONNECTED
        else if (PlayStoreStandIn.consume(params.purchaseToken)) BillingResponseCode.OK
        else BillingResponseCode.ITEM_NOT_OWNED
        main.post { listener.onConsumeResponse(result(code), params.purchaseToken) }
    }
}
