package io.wondrous.sns.api.tmg.inventory.model

import ge.b_2

/**
 * JSON "key" maps to productSku. expiresAt may be null.
 */
internal data class TmgVipKeyResponseItem(
    @b_2(value = "key") val productSku: String,
    @b_2(value = "expiresAt") val expiresMillis: Long?
)
