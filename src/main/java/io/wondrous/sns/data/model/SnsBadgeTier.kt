/*
 * Pairs each badge tier with an int, from 0 for TIER_NONE to 4; the companion is empty.
 */
package io.wondrous.sns.data.model

enum class SnsBadgeTier(val tier: Int) {
    TIER_NONE(0),
    TIER_1(1),
    TIER_2(2),
    TIER_3(3),
    TIER_4(4);

    companion object
}
