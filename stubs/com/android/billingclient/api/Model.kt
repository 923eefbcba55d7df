// Stand-in for the Google Play Billing Library 4 value classes (see BillingClient.kt): results,
// purchases and product details read from the store's JSON, the parameter builders and listeners.
package com.android.billingclient.api

import org.json.JSONObject

class BillingResult private constructor(val responseCode: Int, val debugMessage: String) {
    class Builder internal constructor() {
        private var code = 0
        private var message = ""
        fun setResponseCode(code: Int) = apply { this.code = code }
        fun setDebugMessage(message: String) = apply { this.message = message }
        fun build() = BillingResult(code, message)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/**
 * The library throws IllegalArgumentException when this JSON has no productId or type; this stub
 * accepts such JSON, and those getters then give empty strings.
 */
class SkuDetails(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val sku: String get() = json.optString("productId")
    val type: String get() = json.optString("type")
    val title: String get() = json.optString("title")
    val price: String get() = json.optString("price")
    val priceAmountMicros: Long get() = json.optLong("price_amount_micros")
    val priceCurrencyCode: String get() = json.optString("price_currency_code")
}

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    class AccountIdentifiers(val obfuscatedAccountId: String?, val obfuscatedProfileId: String?)

    val orderId: String get() = json.optString("orderId")
    val packageName: String get() = json.optString("packageName")
    /**
     * Only the productIds array is read, so JSON with a single productId field gives an empty list
     * here; the library falls back to that field.
     */
    val skus: ArrayList<String>
        get() = json.optJSONArray("productIds")?.let { a -> ArrayList((0 until a.length()).map { a.getString(it) }) }
            ?: ArrayList()
    val purchaseState: Int
        get() = when (json.optInt("purchaseState", 1)) {
            0 -> PurchaseState.PURCHASED
            4 -> PurchaseState.PENDING
            else -> PurchaseState.UNSPECIFIED_STATE
        }
    val purchaseToken: String get() = json.optString("token", json.optString("purchaseToken"))
    val purchaseTime: Long get() = json.optLong("purchaseTime")
    val developerPayload: String get() = json.optString("developerPayload")
    val quantity: Int get() = json.optInt("quantity", 1)
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged", true)
    val isAutoRenewing: Boolean get() = json.optBoolean("autoRenewing")
    val accountIdentifiers: AccountIdentifiers?
        get() {
            val account = json.optString("obfuscatedAccountId").ifEmpty { null }
            val profile = json.optString("obfuscatedProfileId").ifEmpty { null }
            return if (account == null && profile == null) null else AccountIdentifiers(account, profile)
        }
}

class SkuDetailsParams private constructor(val skuType: String, val skusList: List<String>) {
    class Builder internal constructor() {
        private var type: String? = null
        private var skus: List<String>? = null
        fun setSkusList(skus: List<String>) = apply { this.skus = ArrayList(skus) }
        fun setType(type: String) = apply { this.type = type }
        fun build(): SkuDetailsParams {
            requireNotNull(type) { "SKU type must be set" }
            requireNotNull(skus) { "SKU list must be set" }
            return SkuDetailsParams(type!!, skus!!)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/**
 * The account id is kept, but launchBillingFlow never passes it on, so it never reaches any
 * purchase.
 */
class BillingFlowParams private constructor(val skuDetails: SkuDetails, val obfuscatedAccountId: String?) {
    class Builder internal constructor() {
        private var details: SkuDetails? = null
        private var account: String? = null
        fun setSkuDetails(details: SkuDetails) = apply { this.details = details }
        fun setObfuscatedAccountId(id: String) = apply { account = id }
        fun build(): BillingFlowParams = BillingFlowParams(requireNotNull(details) { "SkuDetails must be set" }, account)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token: String? = null
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(requireNotNull(token) { "Purchase token must be set" })
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token: String? = null
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = ConsumeParams(requireNotNull(token) { "Purchase token must be set" })
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(result: BillingResult, details: List<SkuDetails>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(result: BillingResult, purchaseToken: String)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(result: BillingResult)
}
