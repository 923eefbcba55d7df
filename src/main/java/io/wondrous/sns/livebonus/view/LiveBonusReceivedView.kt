/*
 * Builds an overlay by inflating a layout into itself. It keeps a title text view and a Lottie
 * animation view, both looked up once at construction.
 */
package io.wondrous.sns.livebonus.view

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

import de.renmezo.calrivex.R

import io.wondrous.sns.EconomyManager
import io.wondrous.sns.util.extensions.inflate

internal class LiveBonusReceivedView(
        context: Context,
        private val economyManager: EconomyManager) : FrameLayout(context) {

    private val titleView: TextView
    private val animationView: LottieAnimationView

    init {
        // attachToRoot makes the layout's views children of this FrameLayout, so it must run
        // before the findViewById lookups below.
        this.inflate(R.layout.sns_live_bonus_received_overlay, attachToRoot = true)

        titleView = findViewById(R.id.sns_live_bonus_received_title)
        animationView = findViewById(R.id.sns_live_bonus_received_lottie_animation_view)
    }

    companion object {
        private const val ZERO = 0
    }

}
