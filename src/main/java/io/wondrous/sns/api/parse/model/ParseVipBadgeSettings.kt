/*
 * Reads VIP flags from a map: only a Boolean true counts as set; vipTier needs an Int, else 0.
 */
package io.wondrous.sns.api.parse.model

class ParseVipBadgeSettings constructor(
    map: Map<String, Any>
) {
    val entrance: Boolean = map["entrance"] == true
    val badge: Boolean = map["badge"] == true
    val vipTier: Int = map["vipTier"] as? Int ?: 0
}
