// Stand-in for the Play Store billing service that BillingClient talks to on a device (see
// BillingClient.kt). A plain in-process store: the products published to it (as the Play Console
// would list them), and purchases owned by the user, of which there are none unless a test's own
// call records one (owned()). It takes no payment: a launched purchase flow never buys anything.
package com.android.billingclient.api

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

object PlayStoreStandIn {
    /** False answers every connection with BILLING_UNAVAILABLE (no store on the device). */
    @Volatile
    @JvmStatic
    var available = true

    private val catalogue = CopyOnWriteArrayList<SkuDetails>()
    private val owned = CopyOnWriteArrayList<Purchase>()
    val flowsLaunched = AtomicInteger()

    /** Publishes an in-app product with its price. */
    @JvmStatic
    fun publish(sku: String, title: String, priceMicros: Long, currency: String, type: String = BillingClient.SkuType.INAPP) {
        val price = String.format(java.util.Locale.US, "%.2f %s", priceMicros / 1_000_000.0, currency)
        catalogue.removeAll { it.sku == sku }
        catalogue += SkuDetails(
            JSONObject().put("productId", sku).put("type", type).put("title", title).put("description", title)
                .put("price", price).put("price_amount_micros", priceMicros).put("price_currency_code", currency)
                .toString()
        )
    }

    /** Records a purchase the user owns (a test's own call; the store never makes one itself). */
    @JvmStatic
    fun owned(sku: String, token: String, accountId: String?, state: Int = Purchase.PurchaseState.PURCHASED): Purchase {
        val json = JSONObject().put("orderId", "GPA.$token").put("packageName", "de.renmezo.calrivex")
            .put("productIds", JSONArray().put(sku)).put("purchaseTime", System.currentTimeMillis())
            .put("purchaseState", if (state == Purchase.PurchaseState.PENDING) 4 else 0)
            .put("purchaseToken", token).put("quantity", 1).put("acknowledged", false)
        if (accountId != null) json.put("obfuscatedAccountId", accountId)
        return Purchase(json.toString(), "").also { owned += it }
    }

    @JvmStatic
    fun reset() {
        available = true
        catalogue.clear()
        owned.clear()
        flowsLaunched.set(0)
    }

    internal fun products(type: String, skus: List<String>) = catalogue.filter { it.type == type && it.sku in skus }

    internal fun purchases(type: String) = if (type == BillingClient.SkuType.INAPP) owned.toList() else emptyList()

    internal fun consume(token: String) = owned.removeAll { it.purchaseToken == token }

    internal fun acknowledge(token: String): Boolean {
        val p = owned.firstOrNull { it.purchaseToken == token } ?: return false
        owned[owned.indexOf(p)] = Purchase(JSONObject(p.originalJson).put("acknowledged", true).toString(), p.signature)
        return true
    }
}
