package io.wondrous.sns.data.tmg.converter

import io.wondrous.sns.data.model.inventory.VipBadgeExpiration

/**
 * Note that this is *descending* order, i.e. higher tier at the beginning
 */
internal class VipBadgeExpirationDescendingComparator : Comparator<VipBadgeExpiration> {
    /**
     * The arguments are swapped so the higher tier sorts first.
     */
    override fun compare(o1: VipBadgeExpiration, o2: VipBadgeExpiration) =
        compareValues(o2.snsBadgeTier.tier, o1.snsBadgeTier.tier)
}
