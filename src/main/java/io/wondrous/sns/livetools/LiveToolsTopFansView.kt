/*
 * Lays its children out in a horizontal row and shares avatar image options that show a default
 * profile drawable as the placeholder.
 */
package io.wondrous.sns.livetools

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader

class LiveToolsTopFansView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Built from the DEFAULT options, with only the placeholder replaced.
         */
        internal val defaultAvatarOptions = ImageLoader.ImageOptions(
            ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
                placeholderResId = R.drawable.sns_ic_default_profile_38dp
            }
        )
    }

    init {
        orientation = HORIZONTAL
    }
}
