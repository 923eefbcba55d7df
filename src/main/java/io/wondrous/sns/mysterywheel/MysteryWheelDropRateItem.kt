package io.wondrous.sns.mysterywheel

/**
 * percent is this item's share of the total weight, from 0 to 100, not a fraction; name may be
 * null.
 */
data class MysteryWheelDropRateItem(val name: String?, val percent: Float)
