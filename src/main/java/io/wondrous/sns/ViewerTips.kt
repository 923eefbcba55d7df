package io.wondrous.sns

import de.renmezo.calrivex.R

/**
 * The gifting tips that a viewer's loading screen of a broadcast shows: a text and its icon each.
 */
internal object ViewerTips {

    @JvmField
    val texts = intArrayOf(R.string.sns_viewer_tip_gift_1, R.string.sns_viewer_tip_gift_2)

    @JvmField
    val icons = intArrayOf(R.drawable.sns_contest_diamond, R.drawable.sns_contest_diamond)
}
