/*
 * Decorates participant join messages in chat according to the user's top-gifter badge tier. bind
 * runs the base binding first, then hides every decoration when the tier is none. For join
 * messages it picks the VIP or top-gifter look by setting levels on two LevelListDrawables. On a
 * message's first bind it slides the gradient and confetti backgrounds in, one after the other,
 * then marks the message so later binds show them without animating. release lets the base clean
 * up, then clears the highlight for badge holders.
 */
package io.wondrous.sns.livechat

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.Resources
import android.graphics.drawable.LevelListDrawable
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.meetme.util.android.SurfaceViewHelper

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.TopGifterJoinChatMessage
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.ui.adapters.ChatMessageCallback

import androidx.core.content.ContextCompat

import chatholders.TopGifterHolderBase

internal open class TopGifterJoinHolder<T : ParticipantChatMessage>(
        view: View,
        loader: ImageLoader,
        callback: ChatMessageCallback?
) : TopGifterHolderBase<T>(view, loader, callback) {

    private val rootView: View = view
    /**
     * Length in milliseconds of each of the two slide animations.
     */
    private val duration = 1000L

    private val gradientBg = view.findViewById<ImageView>(R.id.sns_chat_message_vip_join_gradient_bg)
    private val imageBg = view.findViewById<ImageView>(R.id.sns_chat_message_vip_join_image_bg)
    /**
     * These casts require both background images to be level-list drawables. The level set in bind
     * chooses which item shows.
     */
    private val gradientLevels = gradientBg.drawable as LevelListDrawable
    private val imageLevels = imageBg.drawable as LevelListDrawable

    private val avatarAnimation = view.findViewById<LottieAnimationView>(R.id.sns_avatar_animation)

    override fun bind(msg: T) {
        super.bind(msg)
        // A null user gives a null tier. That does not equal TIER_NONE, so it falls through to the
        // decorated branch.
        val tier = msg.user?.getBadgeTier(BADGE_TOP_GIFTER)

        if (tier == SnsBadgeTier.TIER_NONE) {
            SurfaceViewHelper.setVisibility(View.GONE, gradientBg, imageBg, containerView, avatarAnimation)
        } else {
            // For any other message type with a tier, these views keep whatever visibility earlier
            // binds left on them.
            if (msg is TopGifterJoinChatMessage) {
                // Only tier 4 gets the VIP levels, plus the sparkle animation when the message is
                // highlighted. Every other tier uses level 0 with the animation hidden.
                if (tier == SnsBadgeTier.TIER_4) {
                    if (msg.isHighlighted) {
                        avatarAnimation.setAnimation(R.raw.sns_boss_vip_avatar_shine_sparkle)
                        avatarAnimation.visibility = View.VISIBLE
                    } else {
                        avatarAnimation.visibility = View.GONE
                    }
                    gradientLevels.level = VIP_GRADIENT_LEVEL
                    imageLevels.level = VIP_ICON_LEVEL
                } else {
                    avatarAnimation.visibility = View.GONE
                    gradientLevels.level = TOP_GIFTER_GRADIENT_LEVEL
                    imageLevels.level = TOP_GIFTER_ICON_LEVEL
                }

                // isTopGifter works as an already-animated flag. The branch below sets it, so a
                // rebind after recycling shows the backgrounds in place.
                if ((msg as TopGifterJoinChatMessage).isTopGifter) {
                    gradientBg.visibility = View.VISIBLE
                    imageBg.visibility = View.VISIBLE
                } else {
                    var gradientAnim: ObjectAnimator? = null
                    var imageAnim: ObjectAnimator? = null

                    gradientBg?.run {
                        // Starting one screen width to the left makes the gradient slide in from
                        // off-screen. E.g. on a 1080-pixel display it moves from -1080 to 0.
                        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                        val offset = -screenWidth.toFloat()
                        gradientBg.visibility = View.VISIBLE
                        gradientBg.translationX = offset
                        gradientAnim = ObjectAnimator.ofFloat(gradientBg, View.TRANSLATION_X, offset, 0f)
                        gradientAnim?.run {
                            duration = this@TopGifterJoinHolder.duration
                            interpolator = AccelerateDecelerateInterpolator()
                        }
                    }

                    imageBg?.run {
                        val context = itemView.context
                        val drawable = ContextCompat.getDrawable(context, R.drawable.sns_ic_bc_confetti_lrg)!!
                        // Lifting the image by the confetti drawable's intrinsic height makes it
                        // drop in from above. The overshoot interpolator lets it pass the target,
                        // then settle at 5 pixels down.
                        val offset = -drawable.intrinsicHeight.toFloat()
                        imageBg.visibility = View.VISIBLE
                        imageBg.translationY = offset
                        imageAnim = ObjectAnimator.ofFloat(imageBg, View.TRANSLATION_Y, offset, 5f)
                        imageAnim?.run {
                            duration = this@TopGifterJoinHolder.duration
                            interpolator = OvershootInterpolator()
                        }
                    }
                    // The set runs only when both animators exist. It plays the gradient for 1000
                    // ms, then the image for another 1000 ms, about 2 seconds in all.
                    gradientAnim?.run {
                        imageAnim?.run {
                            val animationSet = AnimatorSet()
                            animationSet.playSequentially(gradientAnim, imageAnim)
                            animationSet.start()
                        }
                    }
                    // The flag is set right after starting, so it is already true while the
                    // animation is still running.
                    msg.isTopGifter = true
                }

                // The container shows for every join message whose tier is not none, animated or
                // not.
                containerView.visibility = View.VISIBLE
            }
        }
    }

    override fun release(msg: T) {
        super.release(msg)
        // Comparing with true means a null user counts as having no badge, so its highlight is
        // left alone.
        if (msg.user?.hasBadge(BADGE_TOP_GIFTER) == true) {
            clearHighlight()
        }
    }

    companion object {
        /**
         * Badge key used both for the tier lookup in bind and for the badge check in release.
         */
        private const val BADGE_TOP_GIFTER = "topGifter"
        private const val VIP_GRADIENT_LEVEL = 1
        private const val VIP_ICON_LEVEL = 1
        private const val TOP_GIFTER_GRADIENT_LEVEL = 0
        private const val TOP_GIFTER_ICON_LEVEL = 0
    }
}
