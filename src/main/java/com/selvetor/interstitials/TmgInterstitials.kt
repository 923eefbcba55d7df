package com.selvetor.interstitials

import com.selvetor.safety.SafetyPledgeInterstitial
import io.reactivex.Observable

/**
 * The interstitial to show, from the safety pledge's decision; the argument is not stored on the
 * instance.
 */
class TmgInterstitials(safetyPledgeInterstitial: SafetyPledgeInterstitial) {

    val interstitial: Observable<TmgInterstitial>

    init {

        // The pledge while its decision says it is due, else none.
        interstitial = safetyPledgeInterstitial.enabled.map {
                if (it) TmgInterstitial.SAFETY_PLEDGE else TmgInterstitial.NONE
        }

    }

}
