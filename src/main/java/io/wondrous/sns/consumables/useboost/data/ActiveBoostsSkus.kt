/*
 * Pairs the viewer and streamer boost SKUs, either possibly null.
 */
package io.wondrous.sns.consumables.useboost.data

data class ActiveBoostsSkus(
    val viewerBoostSku: String?,
    val streamerBoostSku: String?
)
