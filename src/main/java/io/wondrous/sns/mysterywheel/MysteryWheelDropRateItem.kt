package io.wondrous.sns.mysterywheel

/**
 * percent is this item's share of the total weight as a fraction from 0 to 1 (0.25 shows as 25%);
 * name may be null.
 */
data class MysteryWheelDropRateItem(val name: String?, val percent: Float)
