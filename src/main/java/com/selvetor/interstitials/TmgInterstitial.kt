/*
 * Lists the interstitial outcomes: the safety pledge, or NONE when nothing shows.
 */
package com.selvetor.interstitials

enum class TmgInterstitial {
    SAFETY_PLEDGE,
    NONE
}
