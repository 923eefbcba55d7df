/*
 * Shows viewer level-up messages with a background layer tinted by the sender's level. The
 * constructor pulls two layers out of the message background. bind sets the text and resets the
 * level-list layer to 0. It then gives the gradient layer a fade to transparent, starting from the
 * level group's tint or from a default color when there is no level.
 */
package io.wondrous.sns.livechat

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.LevelListDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.ui.adapters.ChatMessageCallback

import chatholders.ViewerLevelHolderBase

open class ViewerLevelUpHolder<T : ParticipantChatMessage>(
    view: View,
    loader: ImageLoader,
    callback: ChatMessageCallback?
) : ViewerLevelHolderBase<T>(view, callback, loader) {

    private val levelDrawable: LevelListDrawable

    private val viewerLevelsDrawable: GradientDrawable

    private val defaultLevelsColor = ContextCompat.getColor(view.context, R.color.sns_chat_top_gifter_gradient)

    init {
        // Construction throws unless the background is a LayerDrawable holding both layer ids,
        // with these exact drawable types.
        val rootDrawable: LayerDrawable = view.findViewById<ImageView>(R.id.sns_chat_message_bg).drawable as LayerDrawable
        levelDrawable = rootDrawable.findDrawableByLayerId(R.id.layer_botw) as LevelListDrawable
        viewerLevelsDrawable = rootDrawable.findDrawableByLayerId(R.id.layer_viewer_levels) as GradientDrawable
    }

    override fun bind(msg: T) {
        super.bind(msg)
        messageView.text = msg.text
        // Reset on every bind so a reused holder never keeps a level from an earlier message.
        levelDrawable.level = 0
        val level: Level? = msg.level
        if (level != null) {
            val color = level.group.tintColor
            // mutate lets the new colors change only this view's drawable, not the constant state
            // shared with other drawables loaded from the same resource.
            viewerLevelsDrawable.mutate()
            // Fades from the level group's color to transparent. With no level, the layer's own
            // color comes back.
            viewerLevelsDrawable.colors = intArrayOf(color, Color.TRANSPARENT)
        } else {
            viewerLevelsDrawable.mutate()
            viewerLevelsDrawable.colors = intArrayOf(defaultLevelsColor, Color.TRANSPARENT)
        }
    }

}
