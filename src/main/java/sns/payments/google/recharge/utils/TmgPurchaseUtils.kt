/*
 * Extracts a tmgOrderId string from a purchase's JSON account id or developer payload.
 */
@file:JvmName("TmgPurchaseUtils")

package sns.payments.google.recharge.utils

import org.json.JSONException
import org.json.JSONObject
import sns.payments.google.billing.SnsPurchase

internal fun SnsPurchase.resolveTmgOrderId(): String? {
    // The payload is read only when the account id is null or yields no id.
    return obfuscatedAccountId?.parseTmgOrderId() ?: developerPayload?.parseTmgOrderId()
}

/**
 * Malformed JSON or a missing key gives null instead of throwing.
 */
fun String.parseTmgOrderId(): String? = try {
    JSONObject(this).getString("tmgOrderId")
} catch (e: JSONException) {
    null
}
