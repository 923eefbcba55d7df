/*
 * Renders one shoutout banner: avatar, author name, message text, and a background, confetti layer
 * and VIP badge chosen by badge tier. `bindMessage` fills all of these and stores the message as
 * the view's tag. `imageLoader` is lateinit, so it must be assigned before any bind.
 */
package io.wondrous.sns.chat.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.meetme.util.android.bindView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage

class SnsShoutoutLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val backgroundView by bindView<View>(R.id.sns_chat_shoutout_line_background, this)
    private val confettiView by bindView<View>(R.id.sns_chat_shoutout_line_confetti_container, this)
    private val authorTextView by bindView<TextView>(R.id.sns_chat_shoutout_line_author, this)
    private val messageTextView by bindView<TextView>(R.id.sns_chat_shoutout_line_message, this)
    private val iconView by bindView<ImageView>(R.id.sns_chat_shoutout_line_icon, this)
    private val vipBadgeImageView by bindView<ImageView>(R.id.sns_chat_shoutout_line_badge_icon, this)

    lateinit var imageLoader: ImageLoader

    init {
        inflate(context, R.layout.sns_chat_shoutout_line, this)
    }

    private fun setAuthor(message: ParticipantChatMessage) {
        authorTextView.text = message.displayName.trim()
    }

    private fun setConfetti(@DrawableRes drawableRes: Int) {
        // 0 means this tier has no confetti; GONE removes the layer from layout instead of leaving
        // empty space.
        if (drawableRes != 0) {
            confettiView.visibility = View.VISIBLE
            confettiView.background = ResourcesCompat.getDrawable(resources, drawableRes, null)
        } else {
            confettiView.visibility = View.GONE
        }
    }

    private fun setMessage(message: String) {
        messageTextView.text = message
    }

    private fun setVipBadge(@DrawableRes drawableRes: Int) {
        // Uses the same 0 convention as `setConfetti`: TIER_NONE passes 0 and the badge is removed
        // from layout.
        if (drawableRes != 0) {
            vipBadgeImageView.visibility = View.VISIBLE
            vipBadgeImageView.setImageDrawable(ResourcesCompat.getDrawable(resources, drawableRes, null))
        } else {
            vipBadgeImageView.visibility = View.GONE
        }
    }

    fun bindMessage(message: ParticipantChatMessage) {
        // A message with null or empty text is ignored entirely, so the previous content and tag
        // remain.
        if (!message.text.isNullOrEmpty()) {
            // TIER_NONE gets the plain shoutout background, and every other tier gets its own VIP
            // background.
            backgroundView.setBackgroundResource(
                when (message.badgeTier) {
                    SnsBadgeTier.TIER_1 -> R.drawable.sns_chat_shoutout_vip_tier_1_background
                    SnsBadgeTier.TIER_2 -> R.drawable.sns_chat_shoutout_vip_tier_2_background
                    SnsBadgeTier.TIER_3 -> R.drawable.sns_chat_shoutout_vip_tier_3_background
                    SnsBadgeTier.TIER_4 -> R.drawable.sns_chat_shoutout_vip_tier_4_background
                    SnsBadgeTier.TIER_NONE -> R.drawable.sns_chat_shoutout_background
                }
            )
            setConfetti(
                when (message.badgeTier) {
                    SnsBadgeTier.TIER_1 -> R.drawable.sns_chat_shoutout_vip_tier_1_confetti_bg
                    SnsBadgeTier.TIER_2 -> R.drawable.sns_chat_shoutout_vip_tier_2_confetti_bg
                    SnsBadgeTier.TIER_3 -> R.drawable.sns_chat_shoutout_vip_tier_3_confetti_bg
                    SnsBadgeTier.TIER_4 -> R.drawable.sns_chat_shoutout_vip_tier_4_confetti_bg
                    SnsBadgeTier.TIER_NONE -> 0
                }
            )
            setAuthor(message)
            // The !! cannot fail because the outer check already rejected null text.
            setMessage(message.text!!)
            // The avatar is looked up by username, not display name.
            imageLoader.load(message.username, iconView, AVATAR_OPTIONS)
            setVipBadge(
                when (message.badgeTier) {
                    SnsBadgeTier.TIER_1 -> R.drawable.sns_ic_bc_vip_tier_1
                    SnsBadgeTier.TIER_2 -> R.drawable.sns_ic_bc_vip_tier_2
                    SnsBadgeTier.TIER_3 -> R.drawable.sns_ic_bc_vip_tier_3
                    SnsBadgeTier.TIER_4 -> R.drawable.sns_ic_bc_vip_tier_4
                    SnsBadgeTier.TIER_NONE -> 0
                }
            )
            // `SnsChatShoutoutsView.onClick` reads this tag back as the clicked message.
            tag = message
        }
    }

    companion object {

        /**
         * Shared by every line: built from the library's AVATAR preset with the default profile
         * drawable set as placeholder.
         */
        val AVATAR_OPTIONS: ImageLoader.ImageOptions = ImageLoader.ImageOptions(
            ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.AVATAR)
                .apply { placeholderResId = R.drawable.sns_ic_default_profile_50 }
        )
    }

}
