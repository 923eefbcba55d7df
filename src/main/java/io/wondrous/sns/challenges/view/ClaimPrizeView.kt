package io.wondrous.sns.challenges.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader

/**
 * The claim of a completed challenge's prize: a claim button, then the prize (its amount and
 * image) that rises into view; its listener hears of the click and of the end of the reward
 * animation.
 */
class ClaimPrizeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val claimButton: TextView
    private val rewardContainer: View
    private val rewardImage: ImageView
    private val rewardText: TextView

    var listener: Listener? = null

    var claimEnabled: Boolean
        get() = claimButton.isEnabled
        set(value) {
            claimButton.isEnabled = value
        }

    init {
        View.inflate(context, R.layout.sns_challenges_claim_prize_view, this)
        claimButton = findViewById(R.id.sns_challenges_claim_prize_button)
        rewardContainer = findViewById(R.id.sns_challenges_claim_prize_reward)
        rewardImage = findViewById(R.id.sns_challenges_claim_prize_reward_image)
        rewardText = findViewById(R.id.sns_challenges_claim_prize_reward_amount)
        claimButton.setOnClickListener { listener?.onClaimClicked() }
    }

    /**
     * Shows the prize of [title] credits with its image, then tells the listener once it is in view.
     */
    fun showReward(title: Int, imageUrl: String?, imageLoader: ImageLoader) {
        rewardText.text = resources.getString(R.string.sns_challenges_reward_amount, title)
        imageLoader.load(rewardImage, imageUrl)
        claimButton.visibility = View.INVISIBLE
        rewardContainer.visibility = View.VISIBLE
        rewardContainer.alpha = 0f
        rewardContainer.translationY = rewardContainer.height / 2f
        rewardContainer.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(500L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    rewardContainer.animate().setListener(null)
                    rewardContainer.visibility = View.GONE
                    claimButton.visibility = View.VISIBLE
                    listener?.onRewardAnimationEnd()
                }
            })
            .start()
    }

    interface Listener {
        fun onClaimClicked()

        fun onRewardAnimationEnd()
    }
}
