package io.wondrous.sns.challenges.view

import android.graphics.Rect
import android.view.View
import android.widget.TextView

import de.renmezo.calrivex.R

import tooltip.TooltipOffsetListener

import kotlin.math.abs

class RewardTooltipPreDrawRunnable(
    private val anchor: View,
    private val tooltip: TooltipOffsetListener,
    private val challengeView: ChallengeView
) : Runnable {

    override fun run() {
        tooltip.setTooltipColor(challengeView.surfaceColor)

        // Anchor top based on screen coordinates
        val anchorRect = Rect().apply {
            challengeView.rewardImage.getGlobalVisibleRect(this)
        }

        // The TooltipOffsetListener must be a View that contains a TextView with id
        // android.R.id.text1; otherwise the cast or the lookup fails.
        val tooltipView = tooltip as View

        // Tooltip bottom based on screen coordinates
        val tooltipRect = Rect().apply {
            tooltipView.findViewById<TextView>(android.R.id.text1).getGlobalVisibleRect(this)
        }

        // Space from bottom edge of tooltip and top of anchor image
        val verticalPadding =
            tooltipView.resources.getDimensionPixelSize(R.dimen.sns_challenges_reward_tooltip_margin_bottom)

        // Calculate offset we should use relative to anchor view
        val offsetY = (anchorRect.top - verticalPadding).let { desiredTop ->
            tooltipRect.bottom.let { bottom ->
                if (bottom > desiredTop) {
                    -abs(bottom - desiredTop)
                } else {
                    // offsetY is never negative here. For example, a tooltip bottom of 440 with an
                    // anchor top of 480 and a padding of 20 gives desiredTop 460 and an offset of
                    // 20.
                    desiredTop - bottom
                }
            }
        }

        tooltip.setOffsetY(offsetY)
    }
}
