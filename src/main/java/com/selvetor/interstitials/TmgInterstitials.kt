package com.selvetor.interstitials

import com.selvetor.safety.SafetyPledgeInterstitial

/**
 * All work runs during construction; the argument is not stored on the instance.
 */
class TmgInterstitials(safetyPledgeInterstitial: SafetyPledgeInterstitial) {

    init {

        // Every value from enabled maps to SAFETY_PLEDGE, whatever that value is.
        val test = safetyPledgeInterstitial.enabled.map {
                TmgInterstitial.SAFETY_PLEDGE
        }

    }

}
