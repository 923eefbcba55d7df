/*
 * Shows a stream-tag chat message as a row of chips, one per tag, each labeled with the tag name.
 * bind rebuilds the chip group from scratch on every call. Tags with an image URL have their icons
 * loaded through the image loader, and the nested callback puts each loaded drawable on its chip.
 */
package io.wondrous.sns.livechat

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.chat.StreamTagChatMessage
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage
import io.wondrous.sns.util.extensions.inflate

import chatholders.StreamTagHolderBase

internal class StreamTagMessageHolder(
        view: View,
        private val loader: ImageLoader
) : StreamTagHolderBase(view) {

    private val rootView: View = view
    private val chipGroup: ChipGroup = view.findViewById(R.id.sns_stream_tags_message_chip_group)

    /**
     * The cast is unconditional, so binding any message that is not a StreamTagChatMessage throws
     * ClassCastException.
     */
    override fun bind(message: ChatMessage) {
        (message as StreamTagChatMessage).let { streamTagMessage ->
            chipGroup.run {
                // Clearing first stops chips from a previously bound message from piling up when
                // the holder is reused.
                removeAllViews()
                streamTagMessage.tags.forEach { tag ->
                    (inflate(R.layout.sns_active_tag_item, attachToRoot = false) as Chip)
                            .also {
                                it.text = tag.name
                                // Tags with a null or empty URL get a chip with no icon.
                                if (!tag.imageUrl.isNullOrEmpty())
                                    loader.load(tag.imageUrl, TagImageCallback(it))
                            }.let { addView(it) }
                }
            }
        }
    }

    companion object {
        private const val ZERO = 0
    }

    private class TagImageCallback(val chip: Chip) : ImageLoader.Callback {
        override fun onSuccess(drawable: Drawable) {
            drawable.run {
                // Gives the drawable bounds equal to its intrinsic size, e.g. (0, 0, 48, 48) for a
                // 48x48 image, before it becomes the chip icon.
                bounds = Rect(ZERO, ZERO, intrinsicWidth, intrinsicHeight)
                chip.chipIcon = this
            }
        }

        /**
         * A failed load leaves the chip showing only its text.
         */
        override fun onError(errorDrawable: Drawable?) {
        }
    }
}
