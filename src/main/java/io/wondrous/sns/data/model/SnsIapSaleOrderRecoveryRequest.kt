/*
 * Bundles a sale order request with its store SKU and an optional signature.
 */
package io.wondrous.sns.data.model

data class SnsIapSaleOrderRecoveryRequest(
    val saleOrderRequest: SnsIapSaleOrderRequest,
    val storeSku: String,
    val signature: String?)
