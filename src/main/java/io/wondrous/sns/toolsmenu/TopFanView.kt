/*
 * A frame layout that inflates the top-fan layout and shows one gifter's photo with a trophy
 * decoration. bindTopGifter loads the first profile image's square URL into the photo using a
 * default-profile placeholder, and setTopGifterTrophy sets the decoration.
 */
package io.wondrous.sns.toolsmenu

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.TopGifter

class TopFanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageOptions: ImageLoader.ImageOptions = ImageLoader.ImageOptions(
        ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
            placeholderResId = R.drawable.sns_ic_default_profile_38dp
        }
    )
    private val photoView: ImageView
    private val positionDecoration: ImageView

    init {
        // Inflating attaches the layout to this view, so both findViewById lookups must come after
        // it.
        inflate(context, R.layout.sns_tools_menu_top_fan, this)
        photoView = findViewById(R.id.sns_top_fan_photo)
        positionDecoration = findViewById(R.id.sns_top_fan_position_decoration)
    }

    fun bindTopGifter(imageLoader: ImageLoader, topGifter: TopGifter) {
        // The URL is null when the user has no profile images or an empty list.
        imageLoader.loadImage(topGifter.user.profileImages?.firstOrNull()?.square, photoView, imageOptions)
    }

    fun setTopGifterTrophy(trophyIcon: TrophyIcon) {
        positionDecoration.setImageResource(trophyIcon.drawableRes)
    }
}
