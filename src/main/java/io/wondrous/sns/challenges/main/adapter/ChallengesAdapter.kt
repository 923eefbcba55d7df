/*
 * Shows a list of user challenges in which position 0 is the primary challenge and the other items
 * can be dimmed. Items are diffed by challenge id. A full bind goes through bindChallenge, while a
 * boolean payload fades the item's alpha over 500 ms. When a ChallengeView reports that its
 * progress is complete, the holder sets the shared animationFinished flag, passes the item to the
 * callback and applies the completed tint. Later binds read animationFinished and
 * highlightCompleted to decide dimming and the completed look.
 */
package io.wondrous.sns.challenges.main.adapter

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ui.TooltipHelper
import com.meetme.util.androidx.recyclerview.AsyncDifferAdapterDelegate
import com.meetme.util.androidx.recyclerview.RecyclerListAdapter
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.challenges.view.ChallengeView
import io.wondrous.sns.data.challenges.UserChallenge
import io.wondrous.sns.data.challenges.progress.ChallengeStatus

class ChallengesAdapter(
    private val imageLoader: ImageLoader,
    private val tooltipHelper: TooltipHelper,
    @ColorInt private val defaultChallengeBackgroundColor: Int,
    @ColorInt private val completedChallengeBackgroundColor: Int,
    private val progressAnimationEndListener: (UserChallenge) -> Unit
) : RecyclerListAdapter<UserChallenge, ChallengesAdapter.ViewHolder>(
    AsyncDifferAdapterDelegate.createFactory(ChallengesDiffCallback())
) {

    /**
     * Rows are matched by challenge id, so a challenge whose amount or status changes is updated
     * in place rather than removed and added again; contents are compared with UserChallenge
     * equality.
     */
    class ChallengesDiffCallback : DiffUtil.ItemCallback<UserChallenge>() {
        override fun areContentsTheSame(oldItem: UserChallenge, newItem: UserChallenge) =
            oldItem == newItem

        override fun areItemsTheSame(oldItem: UserChallenge, newItem: UserChallenge) =
            oldItem.challenge.id == newItem.challenge.id
    }

    /**
     * Read only for an onboarding challenge at position 0, where it replaces the status check in
     * deciding the completed look.
     */
    var highlightCompleted = false
    /**
     * Set by the first progress-complete callback and never cleared here; until it is set,
     * bindChallenge keeps every non-primary item at full alpha.
     */
    var animationFinished = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.sns_challenges_item, parent, false)
        return ViewHolder(view, imageLoader)
    }

    /**
     * Cancelling first stops a running fade from writing alpha into a view that now shows another
     * item; alpha is reset because bindChallenge sets alpha only for non-primary items.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        with(holder) {
            fadeAnimator?.cancel()
            challengeView.resetViews()
            challengeView.alpha = 1f
        }
    }

    inner class ViewHolder(
        view: View,
        private val imageLoader: ImageLoader
    ) : RecyclerListViewHolder<UserChallenge>(view) {

        val challengeView: ChallengeView = view.findViewById(R.id.challenge_item_view)

        var fadeAnimator: ValueAnimator? = null

        init {
            // The item is looked up by bindingAdapterPosition when the callback fires, so the
            // callback receives the challenge bound at that moment.
            challengeView.listener = object : ChallengeView.Listener {
                override fun onProgressComplete() {
                    animationFinished = true
                    val challenge = getItem(bindingAdapterPosition)
                    progressAnimationEndListener.invoke(challenge)
                    challengeView.applyElevation(animate = true)
                    challengeView.setBackgroundTint(completedChallengeBackgroundColor)
                }
            }
        }


        override fun bindWithPayloads(
            item: UserChallenge,
            position: Int,
            items: List<Any>,
            payloads: List<Any?>
        ) {
            val challenge = item

            super.bindWithPayloads(challenge, position, items, payloads)

            // Every bind starts from the default tint, so a recycled view does not keep the
            // completed tint, which is set only in onProgressComplete.
            challengeView.setBackgroundTint(defaultChallengeBackgroundColor)

            if (payloads.isEmpty()) {
                bindChallenge(challenge, position)
            } else {
                // A boolean payload dims (true) or restores (false) the item
                val status = payloads[0] as Boolean
                val targetAlpha = if (status) 0.5f else 1f
                fadeAnimator?.cancel()
                // Starting from the current alpha lets a reversed fade continue from midway; for
                // example, a false payload at alpha 0.8 animates from 0.8 to 1.
                val animator = ValueAnimator.ofFloat(
                    challengeView.alpha,
                    targetAlpha
                )
                animator.duration = 500
                animator.addUpdateListener { animation -> challengeView.alpha = animation.animatedValue as Float }
                animator.start()
                fadeAnimator = animator

                // The primary item is fully rebound on a payload so its state refreshes, while
                // other items only fade.
                val isPrimaryChallenge = position == 0
                if (isPrimaryChallenge) {
                    bindChallenge(challenge, position)
                }

                // Only a non-primary item that is being dimmed counts as inactive; for example, a
                // true payload at position 2 turns its tooltip off.
                var isCurrentChallengeActive = true
                if (!isPrimaryChallenge && status) {
                    isCurrentChallengeActive = false
                }
                challengeView.setRewardTooltipEnabled(isCurrentChallengeActive && challenge.status != ChallengeStatus.CLAIMED)
            }
        }


        private fun bindChallenge(challenge: UserChallenge, adapterPosition: Int) {
            val isPrimaryChallenge = adapterPosition == 0
            var isCurrentChallengeActive = true
            // Items other than position 0 never get the completed look.
            val isPrimaryChallengeCompleted = isPrimaryChallenge &&
                if (challenge.challenge.isIntendedForOnboarding) highlightCompleted else challenge.status == ChallengeStatus.COMPLETED

            with(challengeView) {
                if (!isPrimaryChallenge) {
                    // Other items are dimmed once the first challenge has completed its animation
                    val newAlpha = if (!animationFinished || getItem(0).status != ChallengeStatus.COMPLETED) {
                        1f
                    } else {
                        0.5f
                    }
                    this.alpha = newAlpha
                    isCurrentChallengeActive = newAlpha == 1f
                }
                setRewardTooltipEnabled(isCurrentChallengeActive && challenge.status != ChallengeStatus.CLAIMED)

                // The starting amount is always 0f, and the holder's live bindingAdapterPosition
                // is passed instead of the adapterPosition argument.
                bind(
                    challenge.challenge,
                    challenge.status,
                    imageLoader,
                    0f,
                    challenge.currentAmount.toFloat(),
                    isPrimaryChallengeCompleted,
                    tooltipHelper,
                    this@ViewHolder.bindingAdapterPosition
                )
            }
        }
    }

}
