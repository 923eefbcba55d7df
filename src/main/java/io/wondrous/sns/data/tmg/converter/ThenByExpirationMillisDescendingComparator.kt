package io.wondrous.sns.data.tmg.converter

import io.wondrous.sns.data.model.inventory.VipBadgeExpiration

/**
 * Note that [expirationMillis] is ordered *descending*, i.e. further in the future the expiration comes first
 */
internal class ThenByExpirationMillisDescendingComparator constructor(
        private val comparator: Comparator<VipBadgeExpiration>
): Comparator<VipBadgeExpiration> {
    /**
     * Expiration only breaks ties. The wrapped comparator decides unless it returns 0, and then
     * the later expirationMillis comes first.
     */
    override fun compare(o1: VipBadgeExpiration, o2: VipBadgeExpiration) =
            when (val compared = comparator.compare(o1, o2)) {
                0 -> compareValues(o2.expirationMillis, o1.expirationMillis)
                else -> compared
            }
}
