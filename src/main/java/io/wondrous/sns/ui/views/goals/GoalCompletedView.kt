/*
 * Shows a goal-completion overlay made of a content block, a title text and a Lottie animation.
 * playCompletionAnimation attaches a PlayAnimationListener to the animation and then starts it.
 * That listener slides the content in when the animation starts. When the animation ends or is
 * cancelled, it calls hideContent and completes the given emitter. hideContent puts the content
 * back at full opacity and rest position, then animates it down by its own height while fading it
 * out, and marks it gone at the end.
 */
package io.wondrous.sns.ui.views.goals

import io.reactivex.CompletableEmitter
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView

import de.renmezo.calrivex.R

import io.wondrous.sns.util.extensions.inflate

class GoalCompletedView(context: Context) : FrameLayout(context) {

    val contentView: LinearLayout
    val completedText: TextView
    val completeAnimation: LottieAnimationView

    init {
        // The layout must be inflated into this view before the lookups below can find its
        // children.
        inflate(R.layout.sns_goals_completed_overlay, true)

        contentView = findViewById(R.id.sns_goal_content)
        completedText = findViewById(R.id.sns_goal_completed_text)
        completeAnimation = findViewById(R.id.sns_goal_complete_animation)
    }

    /** The completed goal's title. */
    fun setChallengeText(text: String) {
        completedText.text = text
    }

    /** Plays the completion animation; [callback] completes once it is over and the content hidden. */
    fun playCompletionAnimation(callback: CompletableEmitter) {
        completeAnimation.visibility = View.VISIBLE
        // The listener is attached before playAnimation so that its start callback runs for this
        // play.
        completeAnimation.addAnimatorListener(PlayAnimationListener(this, callback))
        completeAnimation.playAnimation()
    }

    companion object {

        // Slides the content down while fading it out
        @JvmStatic
        fun hideContent(
            layout: LinearLayout,
            view: GoalCompletedView
        ) {
            with(layout) {
                // Resetting alpha and offset first makes the fade start from the fully shown
                // state, whatever an earlier animation left behind.
                alpha = 1f
                translationY = 0f

                // The content moves down by its measured height, so if it has not been laid out
                // yet (height 0) it only fades.
                animate()
                    .withEndAction { visibility = View.GONE }
                    .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                    .alpha(0f)
                    .translationY(height.toFloat())
                    .start()
            }
        }
    }
}
