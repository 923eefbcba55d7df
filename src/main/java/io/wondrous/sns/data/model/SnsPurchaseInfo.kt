/*
 * A Serializable record pairing a product id with a Long timestamp.
 */
package io.wondrous.sns.data.model

import java.io.Serializable

data class SnsPurchaseInfo(val productId: String, val timestamp: Long): Serializable
