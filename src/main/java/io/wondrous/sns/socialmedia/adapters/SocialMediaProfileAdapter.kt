/*
 * Shows each SocialMediaInfo as a card that holds only its coloured icon. An optional background
 * colour set on the adapter is applied to every card as it is bound. Clicks are resolved to the
 * bound item in the same way as in SocialMediaAdapter.
 */
package io.wondrous.sns.socialmedia.adapters

import com.meetme.util.androidx.recyclerview.BaseListAdapter
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SocialMediaInfo
import io.wondrous.sns.util.extensions.inflate

class SocialMediaProfileAdapter(
    val imageLoader: ImageLoader,
    val clickListener: (SocialMediaInfo) -> Unit
) : BaseListAdapter<SocialMediaInfo, SocialMediaProfileAdapter.SocialMediaProfileHolder>() {
    /**
     * Read only in onBindViewHolder, so changing it affects only cards bound after the change.
     * While it is null, cards keep whatever colour they already have.
     */
    @ColorInt
    var cardBackgroundColor: Int? = null

    inner class SocialMediaProfileHolder(
        view: View
    ): RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<ImageView>(R.id.sns_social_media_ico)
        val container = view.findViewById<CardView>(R.id.sns_social_media_container)

        init {
            view.setOnClickListener {
                // The item is looked up by the holder's current position when the click happens.
                val socialMediaInfo = getItem(adapterPosition)
                clickListener(socialMediaInfo)
            }
        }
    }

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): SocialMediaProfileHolder {
        return SocialMediaProfileHolder(parent.inflate(R.layout.sns_social_media_profile_item, false))
    }

    override fun onBindViewHolder(holder: SocialMediaProfileHolder, position: Int) {
        val socialMediaInfo = getItem(position)
        // When the colour is null, no call is made, so a recycled card keeps the colour it had
        // before.
        cardBackgroundColor?.let { holder.container.setCardBackgroundColor(it) }
        imageLoader.loadImage(holder.icon, socialMediaInfo.coloredImageUrl)
    }
}
